// Stand-in for the host server's annotation: marks a class that is sent as JSON.
package com.inet.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class whose instances are written and read as JSON.
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface JsonData
{
}
