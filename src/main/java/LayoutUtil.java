/*
 * Holds static helpers. One packs every GridBagConstraints setting into a single call, creating
 * fresh constraints each time so no setting carries over between components. The other gives a
 * month's short name.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.DateFormatSymbols;

/**
 * Helpers shared by the dialogs and tables
 */
public class LayoutUtil
{
    /**
     * Adds a component to a container laid out by a GridBagLayout
     */
    public static void addToGrid(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor, double weightx, double weighty, int top, int left, int bottom, int right)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        c.fill = fill;
        c.anchor = anchor;
        c.weightx = weightx;
        c.weighty = weighty;
        c.insets = new Insets(top, left, bottom, right);
        container.add(component, c);
    }

    /**
     * The short name of a month, 0 = January
     */
    public static String getMonthName(int month)
    {
        // Names follow the default locale, with 0 for January and 11 for December.
        return new DateFormatSymbols().getShortMonths()[month];
    }
}
