// Stand-in for the host server's annotation: marks an API that is not for public use.
package com.inet.annotations;

/**
 * Marks a class that is public for technical reasons only.
 */
public @interface InternalApi
{
}
