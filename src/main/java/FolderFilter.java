/*
 * Accepts only entries that are folders, for listing a folder's subfolders.
 */
import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts folders only
 */
public class FolderFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        return new File(dir, name).isDirectory();
    }
}
