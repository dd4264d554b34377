/*
 * Loads eighteen short audio files from one folder into separate Clip objects and plays them by a
 * numeric id. load must succeed before play or close do anything in layout mode 0, and the loaded
 * flag ties the three methods together. Each load step reuses the same scratch fields for the
 * file, stream, format and line description before opening the next clip. Every file name and the
 * folder come from literals passed through a private XOR routine. The clip class is looked up by
 * name once and cached in a static field for all later loads.
 */
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundPlayer {
    /**
     * Public ids for play. Each value matches the clip with the same suffix, so SOUND_5 plays
     * clip5.
     */
    public static final int SOUND_0 = 0;
    public static final int SOUND_1 = 1;
    public static final int SOUND_2 = 2;
    public static final int SOUND_3 = 3;
    public static final int SOUND_4 = 4;
    public static final int SOUND_5 = 5;
    public static final int SOUND_6 = 6;
    public static final int SOUND_7 = 7;
    public static final int SOUND_8 = 8;
    public static final int SOUND_9 = 9;
    public static final int SOUND_10 = 10;
    public static final int SOUND_11 = 11;
    public static final int SOUND_12 = 12;
    public static final int SOUND_13 = 13;
    public static final int SOUND_14 = 14;
    public static final int SOUND_15 = 15;
    public static final int SOUND_16 = 16;
    public static final int SOUND_17 = 17;

    /**
     * One opened clip per sound id. They are assigned only inside load and stay null until it
     * reaches them.
     */
    private Clip clip0;
    private Clip clip1;
    private Clip clip2;
    private Clip clip3;
    private Clip clip4;
    private Clip clip5;
    private Clip clip6;
    private Clip clip7;
    private Clip clip8;
    private Clip clip9;
    private Clip clip10;
    private Clip clip11;
    private Clip clip12;
    private Clip clip13;
    private Clip clip14;
    private Clip clip15;
    private Clip clip16;
    private Clip clip17;
    /**
     * Base folder for every sound file. Each File in load is resolved against it.
     */
    private String folder = decode("");
    /**
     * Scratch state overwritten by each step of load. Only the values from the last clip opened
     * remain afterwards.
     */
    private File file;
    private AudioInputStream audioStream;
    private DataLine.Info lineInfo;
    private AudioFormat format;
    /**
     * True only after all eighteen clips opened without an exception. In layout mode 0, play and
     * close both return early while it is false.
     */
    private boolean loaded;

    /**
     * Repeats the same five steps for each clip: resolve the file, open an audio stream, read its
     * format, build a line description for that format, and get and open a Clip from AudioSystem.
     * The first exception stops the sequence, so clips before it stay open while later ones stay
     * null.
     */
    public boolean load() {
        loaded = false;
        try {
            // The file name is resolved inside the folder field, not against the working
            // directory.
            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            // The first call resolves the clip class by name through loadClass and stores it in
            // clipClass. Every later block finds it non-null and skips the lookup. A lookup
            // failure comes back as NoClassDefFoundError, which the catch at the end does not
            // handle, so it propagates out of load.
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            // AudioSystem returns a line matching the description. Opening it with the stream
            // reads the audio into the clip so it can be replayed without reopening the file.
            clip0 = (Clip) AudioSystem.getLine(lineInfo);
            clip0.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip1 = (Clip) AudioSystem.getLine(lineInfo);
            clip1.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip2 = (Clip) AudioSystem.getLine(lineInfo);
            clip2.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip3 = (Clip) AudioSystem.getLine(lineInfo);
            clip3.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip4 = (Clip) AudioSystem.getLine(lineInfo);
            clip4.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip5 = (Clip) AudioSystem.getLine(lineInfo);
            clip5.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip6 = (Clip) AudioSystem.getLine(lineInfo);
            clip6.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip7 = (Clip) AudioSystem.getLine(lineInfo);
            clip7.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip8 = (Clip) AudioSystem.getLine(lineInfo);
            clip8.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip9 = (Clip) AudioSystem.getLine(lineInfo);
            clip9.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip10 = (Clip) AudioSystem.getLine(lineInfo);
            clip10.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip11 = (Clip) AudioSystem.getLine(lineInfo);
            clip11.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip12 = (Clip) AudioSystem.getLine(lineInfo);
            clip12.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip13 = (Clip) AudioSystem.getLine(lineInfo);
            clip13.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip14 = (Clip) AudioSystem.getLine(lineInfo);
            clip14.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip15 = (Clip) AudioSystem.getLine(lineInfo);
            clip15.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip16 = (Clip) AudioSystem.getLine(lineInfo);
            clip16.open(audioStream);

            file = new File(folder, decode(""));
            audioStream = AudioSystem.getAudioInputStream(file);
            format = audioStream.getFormat();
            lineInfo = new DataLine.Info(clipClass != null ? clipClass : (clipClass = loadClass(decode(""))), format);
            if (!AudioSystem.isLineSupported(lineInfo)) {}
            clip17 = (Clip) AudioSystem.getLine(lineInfo);
            clip17.open(audioStream);

            // Reached only if every block above completed, so a true result means all eighteen
            // clip fields are non-null and open.
            loaded = true;
        }
        catch (IOException | LineUnavailableException | UnsupportedAudioFileException e) {}
        // A missing file, unreadable format or unavailable line lands in the empty catch, and the
        // caller sees only false.
        return loaded;
    }

    /**
     * In layout mode 0, close acts only once per successful load. It clears loaded first, so a
     * second call returns at once and play stops working until load runs again. clip17 is closed
     * after the mode check in every mode.
     */
    public void close() {
        if (AppSettings.layoutMode == 0) {
            if (!loaded) return;
            loaded = false;

            clip0.close();
            clip1.close();
            clip2.close();
            clip3.close();
            clip4.close();
            clip5.close();
            clip6.close();
            clip7.close();
            clip8.close();
            clip9.close();
            clip10.close();
            clip11.close();
            clip12.close();
            clip13.close();
            clip14.close();
            clip15.close();
            clip16.close();
        }
        // This clip is closed outside the mode check, so any mode other than 0 reaches here
        // without consulting loaded.
        clip17.close();
    }

    /**
     * Chooses a clip from the id, starts it, then sets its position back to frame 0. The switch
     * uses sound, not index directly.
     */
    public void play(int index) {
        int sound = loaded ? 1 : 0;
        // In mode 0 the requested index becomes the switch value, but only once load has
        // succeeded. In any other mode the switch value stays 1 or 0, depending only on loaded.
        if (AppSettings.layoutMode == 0) {
            if (sound == 0) return;
            sound = index;
        }
        switch (sound) {
            // Each case starts the clip before resetting it to frame 0. The same pattern repeats
            // for every id up to SOUND_17.
            case SoundPlayer.SOUND_0: clip0.start();
                clip0.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_1: clip1.start();
                clip1.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_2: clip2.start();
                clip2.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_3: clip3.start();
                clip3.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_4: clip4.start();
                clip4.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_5: clip5.start();
                clip5.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_6: clip6.start();
                clip6.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_7: clip7.start();
                clip7.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_8: clip8.start();
                clip8.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_9: clip9.start();
                clip9.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_10: clip10.start();
                clip10.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_11: clip11.start();
                clip11.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_12: clip12.start();
                clip12.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_13: clip13.start();
                clip13.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_14: clip14.start();
                clip14.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_15: clip15.start();
                clip15.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_16: clip16.start();
                clip16.setFramePosition(0);
                break;
            case SoundPlayer.SOUND_17: clip17.start();
                clip17.setFramePosition(0);
                break;
            // Any id outside 0 to 17 falls back to clip17. For example, play(25) in mode 0 with
            // loaded true starts clip17.
            default: clip17.start();
                clip17.setFramePosition(0);
                break;
        }
    }

    /**
     * Cache for the class resolved by name in load. It is static, so the lookup is shared across
     * instances and survives repeated load calls.
     */
    private static Class clipClass;
    /**
     * Wraps Class.forName and converts the checked ClassNotFoundException into
     * NoClassDefFoundError, keeping the original message. This lets it be called inline within the
     * expression that builds each line description.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	// Decodes a string by XOR with a repeating five-value key.
	private static String decode(String encoded) {
		// Works like the launcher's routine but with a different five-value key. Each char is
		// XORed with the mask for its index modulo 5. An empty input yields an empty result,
		// because the loop never runs.
		char[] chars = encoded.toCharArray();
		int index = 0, mask = 0, count = chars.length;
		while (index < count) {
			// For example, index 7 gives 7 % 5 = 2, so mask 113, and index 4 takes the default
			// branch with mask 108.
			switch (index % 5) {
				case 0: mask = 105; break;
				case 1: mask = 26; break;
				case 2: mask = 113; break;
				case 3: mask = 54; break;
				default: mask = 108; break;
			}
			chars[index] ^= mask;
			index++;
		}
		return new String(chars);
	}
}
