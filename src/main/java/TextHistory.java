/*
 * Keeps an ordered list of text entries, each paired with a mark string, and a cursor that can
 * step forward or back, or jump to the next or previous entry whose mark matches, wrapping at
 * either end. Entry 0 is a working slot that setCurrent and add overwrite, while add also appends
 * new entries at the end. Saving takes the entry under the cursor, splits it into tokens and
 * writes them to a file either as a multi-row text layout or as a byte record, chosen by a mode
 * number. The cursor `index`, the `current` text and the single `output` stream are shared by
 * these methods, and closeOutput releases the stream after each save.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextHistory 
{
    private File file;
    // each entry is an Object[] { text, mark }
    private Vector entries;
    private Vector pending = new Vector();
    /**
     * Text most recently reached by navigation, setCurrent or add; clear re-seeds entry 0 from it,
     * so it must be set before clear runs.
     */
    private String current = "";
    /**
     * Cursor into entries; the navigation methods keep it within 0 to size-1, but setIndex stores
     * whatever it is given.
     */
    private int index;
    /**
     * Stream shared by both writers and closeOutput; it keeps referring to the last opened stream
     * after a save ends.
     */
    private DataOutputStream output;
    /**
     * Replaced on every save, so no tokenizing state carries over from one save to the next.
     */
    private StringTokenizer tokenizer;
    private RecordStore parent;
    private String path;
    private BufferedWriter writer;
    private BufferedReader reader;
    private FileWriter fileWriter;
    
    /**
     * Mode numbers understood by save; any other number falls back to the text layout.
     */
    public static final int MODE_TEXT = 0;
    public static final int MODE_NOTICE = 1;
    public static final int MODE_BINARY = 2;
    
    /**
     * Moves the cursor backwards to the nearest entry whose mark matches, never landing on entry 0
     * unless the cursor starts at 1; from 0 it wraps to the last entry.
     */
    public String previousMarked() {
        if (index == 1) {
            index = 0;
        }
        else if (index != 0) {
            // The scan moves the cursor at every step, so if no entry matches it stops at 1. For
            // example, with the cursor at 5 and only entry 3 matching, it checks 4 and then stops
            // at 3.
            for (int i = index - 1; i > 0; --i) {
                index = i;
                if (((String)((Object[])entries.elementAt(index))[1]).equals("")) {
                    break;
                }
            }
        }
        else {
            // The wrap does not test the mark, so the last entry is chosen whether it matches or
            // not.
            index = entries.size() - 1;
        }
        current = (String)((Object[])entries.elementAt(index))[0];
        return current;
    }
    
    /**
     * Starts with a single working entry at slot 0 and the cursor on it, so lastIndex is 0 and all
     * navigation stays on that entry.
     */
    public TextHistory() {
        entries = new Vector();
        current = xorText("");
        entries.addElement(new Object[] { current, "" });
        index = 0;
    }
    
    public int lastIndex() {
        return entries.size() - 1;
    }
    
    /**
     * Adopts the caller's Vector itself rather than a copy and changes it in place, so the caller
     * sees it grow by one. The same Object[] then sits at both the front and the back.
     */
    public void setEntries(final Vector entries) {
        index = 0;
        if (!entries.isEmpty()) {
            this.entries = entries;
            // the last entry is copied to the front
            this.entries.insertElementAt(this.entries.elementAt(this.entries.size() - 1), 0);
        }
        else {
            // An empty argument is ignored; the existing list is reset instead and keeps only a
            // working entry built from current.
            clear();
        }
    }
    
    /**
     * Overwrites only slot 0 with a fresh pair whose mark is reset, and leaves the cursor where it
     * is.
     */
    public void setCurrent(final String current) {
        entries.setElementAt(new Object[] { current, "" }, 0);
        this.current = current;
    }
    
    /**
     * Reads the entry under the cursor without updating current; it throws
     * ArrayIndexOutOfBoundsException if setIndex stored an out-of-range value.
     */
    public String currentText() {
        return (String)((Object[])entries.elementAt(index))[0];
    }
    
    /**
     * Steps the cursor back by one, wrapping from 0 to the last entry. With three entries the
     * order visited is 2, 1, 0, 2.
     */
    public String back() {
        if (index > 0) {
            --index;
        }
        else {
            index = entries.size() - 1;
        }
        current = (String)((Object[])entries.elementAt(index))[0];
        return current;
    }
    
    /**
     * Builds a new pair instead of editing the old array, so a pair shared elsewhere (such as the
     * front/back copy made by setEntries) keeps its mark.
     */
    private void clearMark(final int n) {
        entries.setElementAt(new Object[] { ((Object[])entries.elementAt(n))[0], "" }, n);
    }
    
    /**
     * Ignores both arguments and only prints to standard output; no file is written.
     */
    private void writeNotice(final String o, final File file) {
        System.out.println(xorText(""));
    }
    
    // Writes the tokenized entry as a text layout.
    private void writeText(final String s, final File file) {
        // Read once, so every layout choice in this save uses the same mode: 0 picks computed
        // text, while any other value writes the raw fields.
        final int layoutMode = AppSettings.layoutMode;
        try {
            // The file is opened and truncated before any token is read, so a token or number
            // error later leaves a partial or empty file.
            output = new DataOutputStream(new FileOutputStream(file));
            // The entry must hold at least 52 tokens: the first is dropped and the next 51 fill
            // slots 0 to 50. Slot 51 is never filled, and running out of tokens throws
            // NoSuchElementException.
            final String[] fields = new String[52];
            final int[] values = new int[26];
            tokenizer = new StringTokenizer(s, "", false);
            // The first token is read and thrown away.
            tokenizer.nextToken();
            fields[0] = tokenizer.nextToken();
            fields[1] = tokenizer.nextToken();
            fields[2] = tokenizer.nextToken();
            fields[3] = tokenizer.nextToken();
            fields[4] = tokenizer.nextToken();
            int n = 0;
            do {
                fields[5 + n] = tokenizer.nextToken();
            } while (++n < 26);
            fields[31] = tokenizer.nextToken();
            fields[32] = tokenizer.nextToken();
            fields[33] = tokenizer.nextToken();
            fields[34] = tokenizer.nextToken();
            fields[35] = tokenizer.nextToken();
            fields[36] = tokenizer.nextToken();
            fields[37] = tokenizer.nextToken();
            fields[38] = tokenizer.nextToken();
            fields[39] = tokenizer.nextToken();
            fields[40] = tokenizer.nextToken();
            fields[41] = tokenizer.nextToken();
            fields[42] = tokenizer.nextToken();
            fields[43] = tokenizer.nextToken();
            fields[44] = tokenizer.nextToken();
            fields[45] = tokenizer.nextToken();
            fields[46] = tokenizer.nextToken();
            fields[47] = tokenizer.nextToken();
            fields[48] = tokenizer.nextToken();
            fields[49] = tokenizer.nextToken();
            fields[50] = tokenizer.nextToken();
            // Fields 46 and 47 hold the two centre numbers, and fields 5 to 30 hold the 26 cell
            // numbers. Any of them that is not an integer throws NumberFormatException, which the
            // catch blocks below do not handle.
            final int leftValue = Integer.parseInt(fields[46]);
            final int rightValue = Integer.parseInt(fields[47]);
            n = 0;
            do {
                values[n] = Integer.parseInt(fields[5 + n]);
            } while (++n < 26);
            String text;
            // writeBytes keeps only the low eight bits of each character, so any text above that
            // range is cut down to one byte.
            this.output.writeBytes(fields[0] + xorText("") + ((layoutMode == 0) ? (fields[40].equals("") ? "" : "") : fields[40]) + "" + xorText("") + fields[1] + xorText("") + ((layoutMode == 0) ? (fields[40].equals("") ? "" : "") : fields[40]) + "");
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            // Field 31 picks which pair of fields fills this line: 32 and 33, or 34 and 35. Any
            // other value gives a fixed text.
            if (fields[31].equals("")) {
                text = (fields[40].equals("") ? "" : "") + (!fields[32].equals("") ? (xorText("") + fields[32] + " " + fields[33] + "") : (fields[39].equals("") ? xorText("") : xorText("")));
            }
            else if (fields[31].equals(xorText(""))) {
                text = (fields[40].equals("") ? "" : "") + (!fields[34].equals("") ? (xorText("") + fields[34] + " " + fields[35] + "") : (fields[39].equals("") ? xorText("") : xorText("")));
            }
            else {
                text = xorText("");
            }
            this.output.writeBytes(" " + text);
            this.output.writeBytes(xorText(""));
            // With layoutMode 0 the text is computed from the field; otherwise field 41 is written
            // as it is. The next line does the same with field 45.
            this.output.writeBytes((layoutMode == 0) ? (fields[41].equals("") ? xorText("") : xorText("")) : fields[41]);
            this.output.writeBytes(" " + ((layoutMode == 0) ? (fields[45].equals("") ? " " : ((fields[40].equals("") ? "" : "") + "" + fields[45] + "")) : fields[45]));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // threshold 0, left side
            n = 12;
            // The left half of each row prints cells 12 down to 7, then the centre cell, then
            // cells 6 down to 1. Cells 0 and 25 appear in no row.
            do {
                // Each cell prints one of three symbols: one for a value above the row's
                // threshold, one for below its negative, and one for anything in between.
                this.output.writeBytes(((values[n] > 0) ? xorText("") : ((values[n] < 0) ? xorText("") : xorText(""))) + " ");
            } while (--n > 6);
            this.output.writeBytes("");
            // The centre number is formatted in bands. 5 and -5 each get their own fixed text, -4
            // to 4 another, and 6 to 9 or -6 to -9 are padded with a space, so 7 and -7 both print
            // as " 7". Values from 10 upward, and from -10 downward, print their absolute value
            // unpadded.
            if (leftValue > 4) {
                if (leftValue <= 5) {
                    text = xorText("");
                }
                else if (leftValue < 10) {
                    text = " " + String.valueOf(leftValue);
                }
                else {
                    text = String.valueOf(leftValue);
                }
            }
            else if (leftValue >= -4) {
                text = xorText("");
            }
            else if (leftValue >= -5) {
                text = xorText("");
            }
            else if (leftValue > -10) {
                text = " " + String.valueOf(Math.abs(leftValue));
            }
            else {
                text = String.valueOf(Math.abs(leftValue));
            }
            this.output.writeBytes(text + " ");
            this.output.writeBytes("");
            // The second half runs from 6 down to 1; the loop stops before index 0.
            n = 6;
            do {
                this.output.writeBytes(((values[n] > 0) ? xorText("") : ((values[n] < 0) ? xorText("") : xorText(""))) + " ");
            } while (--n > 0);
            this.output.writeBytes("");
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // threshold 1, left side
            n = 12;
            // Same layout as the row above, but a cell needs to be above 1 or below -1 to leave
            // the middle symbol.
            do {
                this.output.writeBytes(((values[n] > 1) ? xorText("") : ((values[n] < -1) ? xorText("") : xorText(""))) + " ");
            } while (--n > 6);
            this.output.writeBytes("");
            // In the left centre column the threshold moves the other way: above 3 in this row,
            // above 2 and above 1 in the next two, and above 0 in the numeric row.
            this.output.writeBytes(((leftValue > 3) ? xorText("") : xorText("")) + " ");
            this.output.writeBytes("");
            n = 6;
            do {
                this.output.writeBytes(((values[n] > 1) ? xorText("") : ((values[n] < -1) ? xorText("") : xorText(""))) + " ");
            } while (--n > 0);
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // threshold 2, left side
            n = 12;
            // Cells must exceed 2 in size here to leave the middle symbol.
            do {
                this.output.writeBytes(((values[n] > 2) ? xorText("") : ((values[n] < -2) ? xorText("") : xorText(""))) + " ");
            } while (--n > 6);
            this.output.writeBytes("");
            this.output.writeBytes(((leftValue > 2) ? xorText("") : xorText("")) + " ");
            this.output.writeBytes("");
            n = 6;
            do {
                this.output.writeBytes(((values[n] > 2) ? xorText("") : ((values[n] < -2) ? xorText("") : xorText(""))) + " ");
            } while (--n > 0);
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // threshold 3, left side
            n = 12;
            // Cells must exceed 3 in size here to leave the middle symbol.
            do {
                this.output.writeBytes(((values[n] > 3) ? xorText("") : ((values[n] < -3) ? xorText("") : xorText(""))) + " ");
            } while (--n > 6);
            this.output.writeBytes("");
            this.output.writeBytes(((leftValue > 1) ? xorText("") : xorText("")) + " ");
            this.output.writeBytes("");
            n = 6;
            do {
                this.output.writeBytes(((values[n] > 3) ? xorText("") : ((values[n] < -3) ? xorText("") : xorText(""))) + " ");
            } while (--n > 0);
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // numeric values, left side
            n = 12;
            // Each cell uses the same banding as the centre number, so a cell of 12 prints "12"
            // and a cell of -6 prints " 6".
            do {
                if (values[n] > 4) {
                    if (values[n] <= 5) {
                        text = xorText("");
                    }
                    else if (values[n] < 10) {
                        text = " " + String.valueOf(values[n]);
                    }
                    else {
                        text = String.valueOf(values[n]);
                    }
                }
                else if (values[n] >= -4) {
                    text = xorText("");
                }
                else if (values[n] >= -5) {
                    text = xorText("");
                }
                else if (values[n] > -10) {
                    text = " " + String.valueOf(Math.abs(values[n]));
                }
                else {
                    text = String.valueOf(Math.abs(values[n]));
                }
                this.output.writeBytes(text + " ");
            } while (--n > 6);
            this.output.writeBytes("");
            // Here the centre column only tells whether leftValue is above 0.
            this.output.writeBytes(((leftValue > 0) ? xorText("") : xorText("")) + " ");
            this.output.writeBytes("");
            n = 6;
            do {
                if (values[n] > 4) {
                    if (values[n] <= 5) {
                        text = xorText("");
                    }
                    else if (values[n] < 10) {
                        text = " " + String.valueOf(values[n]);
                    }
                    else {
                        text = String.valueOf(values[n]);
                    }
                }
                else if (values[n] >= -4) {
                    text = xorText("");
                }
                else if (values[n] >= -5) {
                    text = xorText("");
                }
                else if (values[n] > -10) {
                    text = " " + String.valueOf(Math.abs(values[n]));
                }
                else {
                    text = String.valueOf(Math.abs(values[n]));
                }
                this.output.writeBytes(text + " ");
            } while (--n > 0);
            // This run of writes separates the left block from the right block.
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // numeric values, right side
            n = 13;
            // The right half runs upwards instead: cells 13 to 18, then the centre cell, then 19
            // to 24.
            do {
                if (values[n] > 4) {
                    if (values[n] <= 5) {
                        text = xorText("");
                    }
                    else if (values[n] < 10) {
                        text = " " + String.valueOf(values[n]);
                    }
                    else {
                        text = String.valueOf(values[n]);
                    }
                }
                else if (values[n] >= -4) {
                    text = xorText("");
                }
                else if (values[n] >= -5) {
                    text = xorText("");
                }
                else if (values[n] > -10) {
                    text = " " + String.valueOf(Math.abs(values[n]));
                }
                else {
                    text = String.valueOf(Math.abs(values[n]));
                }
                this.output.writeBytes(text + " ");
            } while (++n < 19);
            this.output.writeBytes("");
            // The right centre column uses rightValue with the same reversed thresholds as the
            // left side: above 0 here, then above 1, 2 and 3 in the rows that follow.
            this.output.writeBytes(((rightValue > 0) ? xorText("") : xorText("")) + " ");
            this.output.writeBytes("");
            n = 19;
            do {
                if (values[n] > 4) {
                    if (values[n] <= 5) {
                        text = xorText("");
                    }
                    else if (values[n] < 10) {
                        text = " " + String.valueOf(values[n]);
                    }
                    else {
                        text = String.valueOf(values[n]);
                    }
                }
                else if (values[n] >= -4) {
                    text = xorText("");
                }
                else if (values[n] >= -5) {
                    text = xorText("");
                }
                else if (values[n] > -10) {
                    text = " " + String.valueOf(Math.abs(values[n]));
                }
                else {
                    text = String.valueOf(Math.abs(values[n]));
                }
                this.output.writeBytes(text + " ");
            } while (++n < 25);
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // threshold 3, right side
            n = 13;
            // The right rows come in the opposite order to the left ones, from threshold 3 down to
            // 0.
            do {
                this.output.writeBytes(((values[n] > 3) ? xorText("") : ((values[n] < -3) ? xorText("") : xorText(""))) + " ");
            } while (++n < 19);
            this.output.writeBytes("");
            // rightValue must be above 1 in this row.
            this.output.writeBytes(((rightValue > 1) ? xorText("") : xorText("")) + " ");
            this.output.writeBytes("");
            n = 19;
            do {
                this.output.writeBytes(((values[n] > 3) ? xorText("") : ((values[n] < -3) ? xorText("") : xorText(""))) + " ");
            } while (++n < 25);
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // threshold 2, right side
            n = 13;
            do {
                this.output.writeBytes(((values[n] > 2) ? xorText("") : ((values[n] < -2) ? xorText("") : xorText(""))) + " ");
            } while (++n < 19);
            this.output.writeBytes("");
            // rightValue must be above 2 in this row.
            this.output.writeBytes(((rightValue > 2) ? xorText("") : xorText("")) + " ");
            this.output.writeBytes("");
            n = 19;
            do {
                this.output.writeBytes(((values[n] > 2) ? xorText("") : ((values[n] < -2) ? xorText("") : xorText(""))) + " ");
            } while (++n < 25);
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // threshold 1, right side
            n = 13;
            do {
                this.output.writeBytes(((values[n] > 1) ? xorText("") : ((values[n] < -1) ? xorText("") : xorText(""))) + " ");
            } while (++n < 19);
            this.output.writeBytes("");
            // rightValue must be above 3 in this row.
            this.output.writeBytes(((rightValue > 3) ? xorText("") : xorText("")) + " ");
            this.output.writeBytes("");
            n = 19;
            do {
                this.output.writeBytes(((values[n] > 1) ? xorText("") : ((values[n] < -1) ? xorText("") : xorText(""))) + " ");
            } while (++n < 25);
            this.output.writeBytes("");
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText(""));

            // threshold 0, right side
            n = 13;
            do {
                this.output.writeBytes(((values[n] > 0) ? xorText("") : ((values[n] < 0) ? xorText("") : xorText(""))) + " ");
            } while (++n < 19);
            this.output.writeBytes("");
            // rightValue is banded in the same way as leftValue.
            if (rightValue > 4) {
                if (rightValue <= 5) {
                    text = xorText("");
                }
                else if (rightValue < 10) {
                    text = " " + String.valueOf(rightValue);
                }
                else {
                    text = String.valueOf(rightValue);
                }
            }
            else if (rightValue >= -4) {
                text = xorText("");
            }
            else if (rightValue >= -5) {
                text = xorText("");
            }
            else if (rightValue > -10) {
                text = " " + String.valueOf(Math.abs(rightValue));
            }
            else {
                text = String.valueOf(Math.abs(rightValue));
            }
            this.output.writeBytes(text + " ");
            this.output.writeBytes("");
            n = 19;
            do {
                this.output.writeBytes(((values[n] > 0) ? xorText("") : ((values[n] < 0) ? xorText("") : xorText(""))) + " ");
            } while (++n < 25);
            this.output.writeBytes("");
            this.output.writeBytes(xorText(""));

            // The footer matches the header's choice between computed text and raw field 41, then
            // uses field 44 where the header used field 45.
            this.output.writeBytes((layoutMode == 0) ? (fields[41].equals("") ? xorText("") : xorText("")) : fields[41]);
            this.output.writeBytes(" " + ((layoutMode == 0) ? (fields[44].equals("") ? " " : ((fields[40].equals("") ? "" : "") + "" + fields[44] + "")) : fields[44]));
            this.output.writeBytes(xorText(""));
            // Fields 3, 4 and 2 are written in that order.
            this.output.writeBytes(xorText("") + ((layoutMode == 0) ? (fields[40].equals("") ? xorText("") : xorText("")) : fields[40]) + xorText("") + fields[3] + "" + fields[4] + xorText("") + fields[2] + "");
            this.output.writeBytes(xorText(""));
            this.output.writeBytes(xorText("") + fields[36]);
            // The tail written after field 36 depends on whether that field matches.
            if (fields[36].equals("")) {
                this.output.writeBytes("");
            }
            else {
                this.output.writeBytes(xorText("") + (fields[37].equals("") ? (fields[40].equals("") ? "" : "") : (fields[40].equals("") ? "" : "")) + "");
            }
            this.output.writeBytes(xorText(""));
            // Closing here, and again in closeOutput, is harmless, because closing a stream that
            // is already closed has no effect.
            this.output.close();
        }
        catch (FileNotFoundException ex) {
            // I/O failures are only printed and not rethrown, so the caller cannot tell that the
            // save failed.
            System.out.println(ex.getMessage());
        }
        catch (IOException ex2) {
            System.out.println(ex2.getMessage());
        }
        finally {
            closeOutput();
        }
    }
    
    /**
     * Steps the cursor forward by one, wrapping from the last entry to 0. With three entries the
     * order visited is 0, 1, 2, 0.
     */
    public String next() {
        if (index < entries.size() - 1) {
            ++index;
        }
        else {
            index = 0;
        }
        current = (String)((Object[])entries.elementAt(index))[0];
        return current;
    }
    
    /**
     * Moves the cursor forward to the nearest later entry whose mark matches, and wraps to 0 when
     * it starts on the last entry.
     */
    public String nextMarked() {
        if (index != entries.size() - 1) {
            // Because the cursor moves at every step, a scan that finds no match stops on the last
            // entry, so the next call wraps to 0.
            for (int i = index + 1; i < entries.size(); ++i) {
                index = i;
                if (((String)((Object[])entries.elementAt(index))[1]).equals("")) {
                    break;
                }
            }
        }
        else {
            index = 0;
        }
        current = (String)((Object[])entries.elementAt(index))[0];
        return current;
    }
    
    /**
     * No range check is made here; an index outside 0 to size-1 throws when currentText reads it.
     */
    public void setIndex(final int index) {
        this.index = index;
        current = currentText();
    }
    
    /**
     * Every mode saves the entry under the cursor, not the current field; they can differ after
     * setCurrent has replaced slot 0.
     */
    public void save(final int n, final File file) {
        switch (n) {
            case MODE_TEXT: {
                writeText(currentText(), file);
                break;
            }
            case MODE_NOTICE: {
                writeNotice(currentText(), file);
                break;
            }
            case MODE_BINARY: {
                writeBinary(currentText(), file);
                break;
            }
            default: {
                writeText(currentText(), file);
                break;
            }
        }
    }
    
    /**
     * Leaves exactly one working entry built from current, with its mark reset, and moves the
     * cursor to it.
     */
    public void clear() {
        entries.removeAllElements();
        entries.addElement(new Object[] { current, "" });
        index = 0;
    }
    
    // Writes the tokenized entry as a binary record, each value followed by a zero byte.
    private void writeBinary(final String s, final File file) {
        // Each value is later written as a single byte. Slots 0 to 25 hold header values and slots
        // 26 to 77 hold 26 pairs of cell values.
        final int[] codes = new int[78];
        int i = 0;
        final String[] fields = new String[52];
        // The entry is tokenized and parsed before the file is touched, so malformed input throws
        // here and leaves the target file unchanged.
        tokenizer = new StringTokenizer(s, "", false);
        tokenizer.nextToken();
        fields[0] = tokenizer.nextToken();
        fields[1] = tokenizer.nextToken();
        fields[2] = tokenizer.nextToken();
        fields[3] = tokenizer.nextToken();
        fields[4] = tokenizer.nextToken();
        do {
            fields[5 + i] = tokenizer.nextToken();
        } while (++i < 26);
        fields[31] = tokenizer.nextToken();
        fields[32] = tokenizer.nextToken();
        fields[33] = tokenizer.nextToken();
        fields[34] = tokenizer.nextToken();
        fields[35] = tokenizer.nextToken();
        fields[36] = tokenizer.nextToken();
        fields[37] = tokenizer.nextToken();
        fields[38] = tokenizer.nextToken();
        fields[39] = tokenizer.nextToken();
        fields[40] = tokenizer.nextToken();
        fields[41] = tokenizer.nextToken();
        fields[42] = tokenizer.nextToken();
        fields[43] = tokenizer.nextToken();
        fields[44] = tokenizer.nextToken();
        fields[45] = tokenizer.nextToken();
        fields[46] = tokenizer.nextToken();
        fields[47] = tokenizer.nextToken();
        fields[48] = tokenizer.nextToken();
        fields[49] = tokenizer.nextToken();
        fields[50] = tokenizer.nextToken();
        // Fixed header values are mixed in with values taken from the fields.
        codes[0] = 126;
        codes[1] = 0;
        codes[2] = 0;
        codes[3] = 1;
        codes[4] = 0;
        codes[5] = 0;
        codes[6] = Integer.parseInt(fields[36]);
        // Gives 1 when fields 31 and 40 both match either of the two tested pairs, and 2
        // otherwise.
        codes[7] = ((fields[31].equals("") && fields[40].equals("")) ? 1 : ((fields[31].equals(xorText("")) && fields[40].equals(xorText(""))) ? 1 : 2));
        // Doubles codes[7] when field 37 does not match, so it can be 1, 2 or 4; for example,
        // codes[7] of 2 with a non-matching field 37 gives 4.
        codes[8] = codes[7] * (fields[37].equals("") ? 1 : 2);
        codes[9] = Integer.parseInt(fields[48]);
        codes[10] = 0;
        codes[11] = 0;
        codes[12] = 1;
        codes[13] = 1;
        codes[14] = 7;
        codes[15] = Integer.parseInt(fields[2]);
        codes[16] = Integer.parseInt(fields[3]);
        codes[17] = Integer.parseInt(fields[4]);
        // The lengths are stored in one byte each, so a field longer than 255 characters has its
        // length stored modulo 256.
        codes[18] = fields[0].length();
        codes[19] = fields[1].length();
        codes[20] = 0;
        codes[21] = 1;
        codes[22] = 0;
        codes[23] = 4;
        // Fields 32 and 33 are used when they are non-blank; otherwise the code falls back to
        // fields 34 and 35.
        codes[24] = ((!fields[32].equals("")) ? Integer.parseInt(fields[32]) : Integer.parseInt(fields[34]));
        codes[25] = ((!fields[33].equals("")) ? Integer.parseInt(fields[33]) : Integer.parseInt(fields[35]));
        int j = 0;
        do {
            // Each cell is shifted up by 20 and stored twice. Field 41 decides the order: 5
            // upwards, or 30 downwards. For example, with j of 0 and field 5 holding 3, both bytes
            // become 23.
            codes[26 + j * 2] = 20 + (fields[41].equals("") ? Integer.parseInt(fields[5 + j]) : Integer.parseInt(fields[30 - j]));
            codes[26 + j * 2 + 1] = 20 + (fields[41].equals("") ? Integer.parseInt(fields[5 + j]) : Integer.parseInt(fields[30 - j]));
        } while (++j < 26);
        try {
            // Creates the file first if it does not exist yet.
            if (!file.exists()) {
                file.createNewFile();
            }
            output = new DataOutputStream(new FileOutputStream(file));
            int n2 = 0;
            // Slots 0 to 17 are written as two bytes each, the value followed by a zero byte.
            do {
                output.writeByte(codes[n2]);
                output.writeByte(0);
            } while (++n2 < 18);
            // Each name is written as a length byte followed by its characters, with no trailing
            // zero byte.
            output.writeByte(codes[18]);
            output.writeBytes(fields[0]);
            output.writeByte(codes[19]);
            output.writeBytes(fields[1]);
            int n3 = 20;
            do {
                output.writeByte(codes[n3]);
                output.writeByte(0);
            } while (++n3 < 23);
            // codes[23] is written with no zero byte after it, followed by fixed text.
            output.writeByte(codes[23]);
            output.writeBytes(xorText(""));
            int n4 = 24;
            do {
                output.writeByte(codes[n4]);
                output.writeByte(0);
            } while (++n4 < 26);
            // The 52 cell bytes follow, each paired with a zero byte like the header.
            int n5 = 26;
            do {
                output.writeByte(codes[n5]);
                output.writeByte(0);
            } while (++n5 < 78);
            output.flush();
            output.close();
        }
        catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage());
        }
        catch (IOException ex2) {
            System.out.println(ex2.getMessage());
        }
        finally {
            closeOutput();
        }
    }
    
    // Closes the file a save opened, also when the save failed partway.
    private void closeOutput() {
        // Checks for null so that it can also run when no save has ever opened a stream.
        try {
            if (output != null) {
                output.close();
            }
        }
        catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }
    
    /**
     * Resets the mark of the entry under the cursor.
     */
    public void refresh() {
        clearMark(index);
    }
    
    public int getIndex() {
        return index;
    }
    
    /**
     * Appends a new entry and also copies its text into slot 0, so the working entry always shows
     * the latest added text.
     */
    public void add(final String s, final boolean b) {
        current = s;
        entries.add(new Object[] { s, b ? "" : "" });
        setCurrent(s);
        // The cursor follows the new entry only if it was on the previous last entry. For example,
        // with 3 entries and the cursor on 2, the list grows to 4 and the cursor moves to 3; from
        // any other position it stays put.
        if (getIndex() == this.lastIndex() - 1) {
            index = entries.size() - 1;
        }
    }
    
    // XORs each character with a repeating five-value key.
    private static String xorText(final String s) {
        // The output has the same length as the input, and each character is changed only by its
        // position in the string.
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int i = 0;
        while (i < length) {
            final int key;
            // The key repeats every five characters, so positions 0 and 5 use the same key.
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 42;
                    break;
            }
            // Because XOR undoes itself, running the result through this method again gives back
            // the original string.
            charArray[i] = (char)(charArray[i] ^ key);
            ++i;
        }
        return new String(charArray);
    }
}
