/*
 * A file chooser that rewrites the selected file's name whenever a watched property of its own
 * changes, keeping a stored base name and appending a suffix picked from the active filter's
 * description. The constructor records the initial file's name, hides the accept-all filter, adds
 * one custom filter, and registers itself as a listener before setting the default filter, so that
 * last change already reaches propertyChange.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser with extension awareness
 */
public class ExtensionAwareFileChooser extends JFileChooser implements PropertyChangeListener
{

    /**
     * Trimmed in place by propertyChange, so each later change trims the already shortened name
     * again rather than the original.
     */
    private String baseName;
    private File selectedFile;
    private FileFilterOption optionalFilter;
    private CustomFileFilter choosableFilter;
    private DefaultFileFilter activeFilter;

    /**
     * Creates a new file chooser with extension awareness
     */
    public ExtensionAwareFileChooser()
    {
        this(new File(""));
    }

   /**
     * Creates a new file chooser with extension awareness
     * @param selectedFile Sets the selected file
     */
    public ExtensionAwareFileChooser(File selectedFile)
    {
        super(selectedFile);

        baseName=selectedFile.getName();
        this.selectedFile=selectedFile;

        setSelectedFile(selectedFile);
        // Leaves only the filters added below to choose from.
        setAcceptAllFileFilterUsed(false);

        addChoosableFileFilter(new CustomFileFilter());
        addPropertyChangeListener(this);
        setFileFilter(new DefaultFileFilter());

    }

    /**
     * Slot for receiving property change events
     * @param event the event dispatched
     */
   public void propertyChange(PropertyChangeEvent event)
   {
        // Events for any other property are ignored.
        if(event.getPropertyName().equals(decrypt("")))
        {
            FileFilter filter=getFileFilter();
            int extStart=baseName.lastIndexOf("");

            if(!(extStart==-1))
            {
                baseName=baseName.substring(0,baseName.lastIndexOf(""));
            }

            // The first matching description prefix wins; if none matches, selectedFile keeps its
            // previous value and is simply set again below.
            if(filter.getDescription().startsWith(decrypt("")))
            {
                selectedFile=new File(baseName + decrypt(""));
            }

            else if(filter.getDescription().startsWith(decrypt("")))
            {
                selectedFile=new File(baseName + decrypt(""));
            }

            else if(filter.getDescription().startsWith(decrypt("")))
            {
                selectedFile=new File(baseName + decrypt(""));
            }

            setSelectedFile(selectedFile);
        }

   }

   // Decodes an obfuscated string by XOR-ing each character with a repeating key
   private static String decrypt(String in)
   {
       char [] inC=in.toCharArray();
       int key;

       for(int x=0;x<inC.length;++x)
       {
           // The key cycles with period five by position, e.g. index 7 gives 7%5=2 and key 0x65;
           // XOR with the same key reverses itself.
           switch(x%5)
           {
               case 0:
                   key=0x05;
                   break;
               case 1:
                   key=0x0b;
                   break;
               case 2:
                   key=0x65;
                   break;
               case 3:
                   key=0x1c;
                   break;
               default:
                   key=0x5e;
                   break;
           }

           inC[x]=(char)(inC[x]^key);
       }

       return new String(inC);
   }
}
