/*
 * Offers one save format in a file chooser: it lists folders and files ending in its extension,
 * shows its description, and gives back its save mode so the caller knows which format the user
 * picked.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A save dialog's file filter for one of TextHistory's save modes
 */
public class FileFilterOption extends FileFilter
{
    private int mode;
    private String description;
    private String extension;

    public FileFilterOption(int mode, String description, String extension)
    {
        this.mode = mode;
        this.description = description;
        this.extension = extension;
    }

    public boolean accept(File file)
    {
        // Folders always pass so the user can browse into them. The suffix test is case-sensitive,
        // and an empty extension lets every file pass.
        return file.isDirectory() || file.getName().endsWith(extension);
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * The TextHistory save mode of this filter
     */
    public int getMode()
    {
        return mode;
    }
}
