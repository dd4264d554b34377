/*
 * Checks, with no server, the board-line parser, the sorted view over a table model, the name
 * table and its press-to-select, the history's index steps, and the converter's start without its
 * input folder. Objects are built directly and read back through getters; the name-table test
 * hands a MouseEvent straight to the table's own handler.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * The rules the main window rests on: the board line, the sorted tables, the player list, the history;
 * and the converter program
 */
class RulesTest
{
    @Test
    void gameStateReadsEveryFieldOfABoardLine()
    {
        // player me plays X (colour -1): the board's negative checkers are the player's
        String line = "board:me:bob:5:1:2:"
            + "0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:1"
            + ":-1:3:4:5:6:2:1:0:1:-1:1:0:25:7:8:1:2:2:0:0:0";
        GameState state = GameState.parse(line);
        // Colour -1 makes every board count come back negated: the line's -2 at index 1 reads as 2
        // and its final 1 as -1, so the player's checkers count as positive.
        assertArrayEquals(new int[] { 0, 2, 0, 0, 0, 0, -5, 0, -3, 0, 0, 0, 5, -5, 0, 0, 0, 3, 0, 5, 0, 0, 0, 0, -2, -1 }, state.pieceCounts);
        assertArrayEquals(new int[] { 3, 4 }, state.playerDice);
        assertArrayEquals(new int[] { 5, 6 }, state.opponentDice);
        assertEquals(2, state.cube);
        assertTrue(state.playerMayDouble);
        assertFalse(state.opponentMayDouble);
        assertTrue(state.wasDoubled);
        assertTrue(state.playerTurn);
        assertTrue(state.sideFlag);
        assertEquals(7, state.playerHome);
        assertEquals(8, state.opponentHome);
        assertEquals(1, state.playerBar);
        assertEquals(2, state.opponentBar);
        assertFalse(state.markerVisible);
        assertEquals(' ', state.bonusKind);

        // the other side's turn, direction -1
        state = GameState.parse(line.replace(":-1:3:4:5:6:2:1:0:1:-1:1:0:", ":1:3:4:5:6:2:1:0:1:-1:-1:0:"));
        // The replace turns the field right after the board from -1 to 1 and the one after the -1
        // colour from 1 to -1; both flags then read false.
        assertFalse(state.playerTurn);
        assertFalse(state.sideFlag);
    }

    @Test
    void filteredTableModelKeepsItsRowsSortedAsTheyComeAndGo()
    {
        DataModel data = new DataModel(new Object[] { "name", "rating" });
        FilteredTableModel view = new FilteredTableModel(data);
        data.addRow(new Object[] { "carol", Double.valueOf(1500) });
        data.addRow(new Object[] { "alice", Double.valueOf(1700) });
        data.insertRow(0, new Object[] { "bob", Double.valueOf(900) });
        // Rows come in as carol, alice, then bob at model row 0, yet the view lists them by name.
        assertEquals("alice", view.getValueAt(0, 0));
        assertEquals("bob", view.getValueAt(1, 0));
        assertEquals("carol", view.getValueAt(2, 0));
        assertEquals(Double.valueOf(1500), view.getValueAt(2, 1));

        // By rating ascending the order is bob 900, carol 1500, alice 1700.
        view.setSortColumn(1);
        assertEquals("bob", view.getValueAt(0, 0));
        assertEquals("alice", view.getValueAt(2, 0));

        // Model row 0 is bob, since he was inserted at the front, so carol becomes the view's
        // first row.
        data.removeRow(0);
        assertEquals(2, view.getRowCount());
        assertEquals("carol", view.getValueAt(0, 0));
        // Model row 0 is now carol; her 2000 puts her behind alice's 1700, so view and model
        // indexes differ.
        data.setValueAt(Double.valueOf(2000), 0, 1);
        assertEquals("alice", view.getValueAt(0, 0));
    }

    @Test
    void symbolListTableAddsEachNameOnceAndRemovesIt()
    {
        SymbolListTable table = new SymbolListTable(null, new AppSettings());
        table.addItem("bob");
        table.addItem("alice");
        table.addItem("bob");
        assertEquals(2, table.getRowCount());
        assertEquals("alice", table.getValueAt(0, 0));
        assertEquals("bob", table.getValueAt(1, 0));

        // Sizing the table gives its rows real bounds, so the press lands inside row 1.
        table.setSize(200, 200);
        Rectangle row = table.getCellRect(1, 0, true);
        table.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 1, row.y + 1, 1, false));
        assertEquals("bob", table.getSelectedKey());
        table.removeItem("bob");
        assertFalse(table.containsItem("bob"));
        // Removing the selected name leaves an empty key, not a stale one.
        assertEquals("", table.getSelectedKey());
        table.removeItem("nobody");
        assertTrue(table.containsItem("alice"));
        table.clearAll();
        assertEquals(0, table.getRowCount());
    }

    @Test
    void textHistoryWrapsAtBothEndsAndFollowsTheNewestLine()
    {
        TextHistory history = new TextHistory();
        history.add("one", false);
        history.add("two", false);
        // With two lines, index 2 shows the newest; next from the last index wraps to 0, which
        // shows the newest line too.
        assertEquals(2, history.getIndex());
        assertEquals("two", history.currentText());
        history.next();
        assertEquals(0, history.getIndex());
        assertEquals("two", history.currentText());
        // back from 0 wraps to 2, then steps to 1.
        assertEquals("two", history.back());
        assertEquals(2, history.getIndex());
        assertEquals("one", history.back());

        // browsing back: a new line does not move the index
        history.add("three", false);
        assertEquals(1, history.getIndex());
        assertEquals(3, history.lastIndex());
        history.setIndex(3);
        assertEquals("three", history.currentText());
        history.add("four", false);
        // At the last index a new line carries the index along to 4.
        assertEquals(4, history.getIndex());
        history.setIndex(0);
        assertEquals("four", history.currentText());
    }

    @Test
    void theConverterRunsWhenItsFolderIsMissing()
    {
        // its folder's name is hidden, so there is no folder to list
        assertDoesNotThrow(() -> ResourceConverter.main(new String[0]));
    }
}
