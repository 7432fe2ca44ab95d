/*
 * Tests the photo helper channel against a fake media store: a ContentProvider under the "media"
 * authority holds four image rows that point at real image files in a temporary folder. Setup
 * inserts the rows, builds MainActivity, then listens for calls that the native side makes to Dart
 * on the channel. For getPhotoDirs, the success reply and the later onPhotoResult call that
 * carries the grouped folders are awaited separately. Thumbnails, network thumbnails, photo bytes
 * and media-scanner refreshes are checked by decoding or comparing the returned bytes.
 */
package commons.plugin.channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.belribex.ouo.DartSide;
import com.belribex.ouo.MainActivity;
import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belribex.ouo.SystemSide;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Native graphics make Bitmap.compress and BitmapFactory write and read real image bytes, which
 * the size and mime type checks below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoHelperPluginTest {
    private static final String CHANNEL = "com.belribex.commons/photo_helper";

    /** The phone's media store, the host's part: image rows in an in-memory table. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so the rows last only as
            // long as this provider. The column names are those of the MediaStore.Images.Media
            // constants that addImage writes.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is not looked at: every query reads the images table and hands the
            // projection, selection, arguments and sort order straight to SQLite.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri; addImage reads that id back as the last path
            // segment.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private List<MethodCall> sentToDart;
    private File pngFile;
    private String pngId;

    @Before
    public void setUp() throws Exception {
        // The provider is registered first because addImage inserts through it, under the
        // authority of EXTERNAL_CONTENT_URI.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        pngFile = image("a.png", Bitmap.CompressFormat.PNG);
        // Four rows in two buckets. Bucket "1" (Camera) holds a.png dated 100 and b.jpg dated 300.
        // Bucket "2" (Shots) holds c.jpg dated 200 and d.webp dated 400. The mime types image/jpeg
        // and image/jpg are deliberately different spellings.
        pngId = addImage(pngFile, "1", "Camera", "image/png", 100);
        addImage(image("b.jpg", Bitmap.CompressFormat.JPEG), "1", "Camera", "image/jpeg", 300);
        addImage(image("c.jpg", Bitmap.CompressFormat.JPEG), "2", "Shots", "image/jpg", 200);
        addImage(image("d.webp", Bitmap.CompressFormat.WEBP), "2", "Shots", "image/webp", 400);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // sentToDart gathers every method call the plugin sends to Dart on this channel.
        sentToDart = DartSide.listen(activity.getFlutterEngine(), CHANNEL);
    }

    private File image(String name, Bitmap.CompressFormat format) throws Exception {
        // A 100 by 80 bitmap in one colour, written at quality 100, so that each file is a real
        // image that can be decoded.
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = folder.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private String addImage(File file, String bucketId, String bucket, String mimeType, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        Uri row = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return row.getLastPathSegment();
    }

    private DartSide.Answer callAndWait(String method, Map<String, Object> arguments) throws Exception {
        DartSide.Answer answer = DartSide.call(activity.getFlutterEngine(), CHANNEL, method, arguments);
        // The reply need not come at once, so this waits until the answer's kind has been set.
        SystemSide.await(() -> answer.kind != null);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> photoDirs(Map<String, Object> arguments) throws Exception {
        // Cleared first so that index 0 holds the onPhotoResult of this call, not one left from an
        // earlier call.
        sentToDart.clear();
        assertEquals("success", callAndWait("getPhotoDirs", arguments).kind);
        SystemSide.await(() -> !sentToDart.isEmpty());
        assertEquals("onPhotoResult", sentToDart.get(0).method);
        return (List<Map<String, Object>>) sentToDart.get(0).arguments;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> field(List<Map<String, Object>> dirs, int dir, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> photo : (List<Map<String, Object>>) dirs.get(dir).get("photos")) {
            values.add(photo.get(key));
        }
        return values;
    }

    @Test
    public void photoDirsGroupTheImagesByFolderNewestFirst() throws Exception {
        List<Map<String, Object>> dirs = photoDirs(null);

        // Shots comes first because its newest image (d.webp, 400) beats Camera's newest (b.jpg,
        // 300), and a folder's dateAdded is that newest value. Within Camera, b.jpg (300) precedes
        // a.png (100), so the cover is b.jpg and a.png sits at index 1.
        assertEquals(2, dirs.size());
        assertEquals("Shots", dirs.get(0).get("name"));
        assertEquals(400L, dirs.get(0).get("dateAdded"));
        assertEquals(Arrays.asList("image/webp", "image/jpg"), field(dirs, 0, "mineType"));
        assertEquals("Camera", dirs.get(1).get("name"));
        assertEquals("1", dirs.get(1).get("dirId"));
        assertTrue(((String) dirs.get(1).get("coverPath")).endsWith("b.jpg"));
        assertEquals(Arrays.asList("image/jpeg", "image/png"), field(dirs, 1, "mineType"));
        assertEquals(pngFile.getPath(), field(dirs, 1, "path").get(1));
        assertEquals(pngId, field(dirs, 1, "photoId").get(1));
    }

    @Test
    public void mimeTypesSelectOnlyThoseImages() throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        // Types are given without the image/ prefix. "png" keeps only a.png, so only the Camera
        // folder remains.
        arguments.put("mineTypes", Arrays.asList("png"));
        List<Map<String, Object>> dirs = photoDirs(arguments);
        assertEquals(1, dirs.size());
        assertEquals(Arrays.asList("image/png"), field(dirs, 0, "mineType"));

        // "jpeg" takes both spellings; an unknown type adds nothing.
        arguments.put("mineTypes", Arrays.asList("jpeg", "bmp"));
        dirs = photoDirs(arguments);
        // Camera sorts first here since its b.jpg (300) is newer than Shots' c.jpg (200).
        assertEquals(Arrays.asList("image/jpeg"), field(dirs, 0, "mineType"));
        assertEquals(Arrays.asList("image/jpg"), field(dirs, 1, "mineType"));
    }

    @Test
    public void thumbsDataAndRefresh() throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("path", pngFile.getPath());
        arguments.put("width", 50);
        arguments.put("height", 40);
        // The format is sent as the ordinal of Bitmap.CompressFormat, not as its name.
        arguments.put("format", Bitmap.CompressFormat.PNG.ordinal());
        byte[] thumb = (byte[]) callAndWait("getThumb", arguments).value;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reading only the bounds is enough to see that a 100 by 80 source came back as a 50 by 40
        // PNG.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(thumb, 0, thumb.length, options);
        assertEquals(50, options.outWidth);
        assertEquals(40, options.outHeight);
        assertEquals("image/png", options.outMimeType);

        // A local server on a free port (0) serves a.png's bytes, so getNetThumb fetches a real
        // image without any outside network.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = Files.readAllBytes(pngFile.toPath());
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            arguments.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
            // Same size arguments but JPEG, so the net thumb must come back 50 wide and as
            // image/jpeg; options still decode bounds only.
            arguments.put("format", Bitmap.CompressFormat.JPEG.ordinal());
            byte[] netThumb = (byte[]) callAndWait("getNetThumb", arguments).value;
            BitmapFactory.decodeByteArray(netThumb, 0, netThumb.length, options);
            assertEquals(50, options.outWidth);
            assertEquals("image/jpeg", options.outMimeType);
        } finally {
            // Stopped in finally so that the port is released even when an assertion fails.
            server.stop(0);
        }

        arguments.put("photoId", pngId);
        // With photoId added to the arguments, getPhotoData must return a.png's bytes unchanged.
        assertArrayEquals(png, (byte[]) callAndWait("getPhotoData", arguments).value);

        // Robolectric's media scanner shadow records the scanned paths, so the refresh must have
        // passed a.png's path to the scanner.
        assertEquals("success", callAndWait("refreshSystemPhoto", arguments).kind);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(pngFile.getPath()));
    }
}
