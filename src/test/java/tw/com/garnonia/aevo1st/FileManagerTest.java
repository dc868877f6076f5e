/*
 * Exercises the file helpers the native game calls, against a JUnit temporary folder that is
 * removed after each test. Path queries answer as strings: "0", "1" and "2" for missing, file and
 * folder, and "true" or "false" for moves and removals. Objects written to a file read back equal,
 * app paths come from the running activity's ApplicationInfo and the external storage state, and
 * expired files are pruned by modification time, one level deep unless a recursive flag is passed.
 */
package tw.com.garnonia.aevo1st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private CardGame game;
	private String root;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(CardGame.class).setup().get();
		// Each test gets its own empty folder from the rule, so paths below never collide between
		// tests.
		root = temp.getRoot().getPath();
	}

	/**
	 * Creates the parent folders first, since FileWriter fails when the folder is missing.
	 */
	private File write(String path, String text) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/**
	 * Moves the modification time back by ageMillis; 60000 makes a file a minute old, which is
	 * what the expiry checks compare against.
	 */
	private static File aged(File file, long ageMillis) {
		file.setLastModified(System.currentTimeMillis() - ageMillis);
		return file;
	}

	/** The folder and file operations the native game calls. */
	@Test
	public void filesAreCreatedCopiedMovedAndRemoved() throws IOException {
		String deep = root + "/a/b/c";
		assertEquals("0", FileManager.fileExistsAtPath(deep));
		// One call creates all three missing levels a, b and c.
		FileManager.createDirectoryAtPath(deep, 1);
		assertEquals("2", FileManager.fileExistsAtPath(deep));

		File card = write("a/card.txt", "卡片一\n卡片二\n");
		assertEquals("1", FileManager.fileExistsAtPath(card.getPath()));
		assertTrue(FileManager.fileCopy(card.getPath(), root + "/copy.txt"));
		assertEquals("卡片一\n卡片二\n", new String(Files.readAllBytes(new File(root, "copy.txt").toPath()), "UTF-8"));
		// A missing source gives false rather than an exception.
		assertFalse(FileManager.fileCopy(root + "/missing.txt", root + "/other.txt"));

		// The target is a folder, so the file keeps its name inside it: copy.txt lands at
		// a/b/c/copy.txt.
		assertEquals("true", FileManager.moveItem(root + "/copy.txt", deep));
		assertEquals("1", FileManager.fileExistsAtPath(deep + "/copy.txt"));
		assertEquals("0", FileManager.fileExistsAtPath(root + "/copy.txt"));
		assertEquals("false", FileManager.moveItem(root + "/missing.txt", deep));

		assertEquals("true", FileManager.removeItem(card.getPath()));
		assertEquals("0", FileManager.fileExistsAtPath(card.getPath()));
		// The folder still holds b/c/copy.txt, so removal goes through its contents.
		assertEquals("true", FileManager.removeItem(root + "/a"));
		assertEquals("0", FileManager.fileExistsAtPath(root + "/a"));
		// Removing a path that no longer exists still answers "true".
		assertEquals("true", FileManager.removeItem(root + "/a"));
	}

	@Test
	public void objectsRoundTripThroughFiles() {
		FileManager files = new FileManager();
		HashMap<String, Integer> deck = new HashMap<String, Integer>();
		deck.put("女神", 3);
		files.writeToFile(deck, root + "/deck.dat");
		// The map reads back equal, with its non-ASCII key intact.
		assertEquals(deck, files.ObjectWithContentsOfFile(root + "/deck.dat"));
		assertNull(files.ObjectWithContentsOfFile(root + "/missing.dat"));
	}

	@Test
	public void appPathsAndPackagePaths() {
		assertEquals("tw/com/garnonia/aevo1st", FileManager.packageNameToPath("tw.com.garnonia.aevo1st"));
		// null in gives null out rather than an exception.
		assertNull(FileManager.packageNameToPath(null));

		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertEquals(game.getApplicationInfo().sourceDir, FileManager.getAppPath(0));
		assertEquals(game.getApplicationInfo().dataDir + "/", FileManager.getAppPath(1));
		// Robolectric's external storage is not mounted at start, so index 2 is empty.
		assertFalse(FileManager.HasSDCard());
		assertEquals("", FileManager.getAppPath(2));
		assertEquals(sdcard + "/Android/obb/tw.com.garnonia.aevo1st/", FileManager.getAppPath(3));
		// Indexes outside 0 to 3 give null.
		assertNull(FileManager.getAppPath(4));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(FileManager.HasSDCard());
		assertEquals(sdcard + "/Android/data/tw.com.garnonia.aevo1st/files/assets/", FileManager.getAppPath(2));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only media does not count as a card.
		assertFalse(FileManager.HasSDCard());
	}

	@Test
	public void expiredFilesAreDeletedOnlyInTreeWhenAsked() throws IOException {
		FileManager files = new FileManager();
		File old = aged(write("cache/old.png", "x"), 60000);
		File fresh = aged(write("cache/fresh.png", "x"), 1000);
		File oldInside = aged(write("cache/sub/old.png", "x"), 60000);
		assertNull(files.getDirectoryFileList(root + "/missing"));
		// The listing is one level deep: old.png, fresh.png and the sub folder make 3.
		assertEquals(3, files.getDirectoryFileList(root + "/cache").length);

		// With a 30 s limit the 60 s old file goes and the 1 s old file stays; without recursion
		// the file in sub is not reached.
		files.deleteFileFromDirectoryWhenExpired(root + "/cache", 30000L);
		assertFalse(old.exists());
		assertTrue(fresh.exists());
		assertTrue(oldInside.exists());

		// Passing true goes into sub and deletes the expired file there, but keeps the folder
		// itself.
		files.deleteFileFromDirectoryWhenExpired(root + "/cache", 30000L, true);
		assertFalse(oldInside.exists());
		assertTrue(oldInside.getParentFile().exists());
		assertEquals(0, files.getDirectoryFileList(root + "/cache/sub").length);
	}
}
