// Stand-in for the host server's copy of the SpotBugs annotation, which jsr305 does not have.
package javax.annotation;

/**
 * Suppresses SpotBugs warnings.
 */
public @interface SuppressFBWarnings
{
    /**
     * @return the names of the suppressed warnings
     */
    String[] value() default {};

    /**
     * @return why the warnings are suppressed
     */
    String justification() default "";
}
