// Stand-in for the host server's description of a combined web file.
package com.inet.file;

/**
 * A combined file that a plugin adds to a web application of another plugin.
 */
public class CombinedFileDescription
{
    private final String name;

    private final FileCombiner.CombinedFile file;

    /**
     * @param pluginId the plugin whose web application serves the file
     * @param order the order within the files of the same name
     * @param name the name of the file
     * @param file the content
     */
    public CombinedFileDescription( String pluginId, int order, String name, FileCombiner.CombinedFile file )
    {
        this.name = name;
        this.file = file;
    }

    /**
     * @return the name of the file
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the content
     */
    public FileCombiner.CombinedFile getFile()
    {
        return file;
    }
}
