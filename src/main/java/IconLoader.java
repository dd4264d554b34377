/*
 * Loads icons by number from the classpath resource /icons/NUMBER.png; each call builds a new
 * ImageIcon, so nothing is cached.
 */
import javax.swing.ImageIcon;

/**
 * Loads the program's icons, classpath resources named icons/NUMBER.png
 */
public class IconLoader
{
    public static ImageIcon getIcon(int number)
    {
        return loadIcon(number);
    }

    public static ImageIcon loadIcon(int number)
    {
        return new ImageIcon(IconLoader.class.getResource("/icons/" + number + ".png"));
    }
}
