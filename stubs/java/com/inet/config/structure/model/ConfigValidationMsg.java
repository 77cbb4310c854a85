// Stand-in for the host server's configuration model; sent to the configuration page as JSON.
package com.inet.config.structure.model;

/**
 * A validation message.
 */
public class ConfigValidationMsg
{
}
