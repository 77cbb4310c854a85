// Stand-in for the host server's error codes.
package com.inet.error;

/**
 * An error code of the server.
 */
public interface ErrorCode
{
    /**
     * Throws the given exception, checked or not, without declaring it.
     * @param th the exception
     * @return never returns, for "throw ErrorCode.throwAny( e )"
     */
    static RuntimeException throwAny( Throwable th )
    {
        ErrorCode.<RuntimeException> throwUnchecked( th );
        return null;
    }

    @SuppressWarnings( "unchecked" )
    private static <E extends Throwable> void throwUnchecked( Throwable th ) throws E
    {
        throw (E)th;
    }
}
