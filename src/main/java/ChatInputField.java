import javax.swing.JTextField;

/**
 * The line chat text is typed into
 */
public class ChatInputField extends JTextField
{
}
