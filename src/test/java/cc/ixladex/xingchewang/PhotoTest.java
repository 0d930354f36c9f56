/*
 * Robolectric tests of the avatar photo flow on the edit-profile screen: take or pick a photo,
 * crop it, and post the result for upload. Gallery is a content provider registered under the
 * "media" authority that answers a uri with the file path stored for it in files. Posted collects,
 * through EventBus, the paths MainActivity posts. openAvatarDialog signs in and reaches the screen
 * on its first call only, then reuses main and screen, so one test can open the dialog several
 * times. pick goes through that dialog, answers the picker with a uri, and returns the crop
 * request that follows, if any.
 */
package cc.ixladex.xingchewang;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cc.ixladex.xingchewang.events.MessageEvent;
import cc.ixladex.xingchewang.fragments.UserInfoUpdateFragment_;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends AppTest {

    /** The gallery's provider: a row's DATA column holds the picked image's file, null for a document without one. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so entries put by one test remain for later ones. A uri with no entry yields a
         * null DATA value.
         */
        static final Map<Uri, String> files = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // The cursor takes the caller's projection and returns one row holding the mapped
            // path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{files.get(uri)});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Insert, delete and update do nothing; only queries matter to the flow.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Receives the paths that MainActivity posts to the uploading screens. */
    public static class Posted {
        final List<String> paths = new ArrayList<>();

        /**
         * EventBus 2 delivers to public methods named onEvent by parameter type, so every
         * MessageEvent posted while registered is recorded.
         */
        public void onEvent(MessageEvent event) { paths.add(event.getPath()); }

        /**
         * Reads the file at the most recent path as text. It fails if no path has been posted yet.
         */
        String last() throws IOException { return new String(Files.readAllBytes(new File(paths.get(paths.size() - 1)).toPath())); }
    }

    final Posted posted = new Posted();
    MainActivity_ main;
    View screen;

    @After
    public void unregister() {
        // Unregisters after each test so the default bus keeps no receiver from a finished test.
        EventBus.getDefault().unregister(posted);
    }

    /** Me tab → 修改资料 → the avatar, which opens the photo dialog; its status reads 已上传 once the upload is done. */
    TextView openAvatarDialog() {
        // The first call does the setup; later calls in the same test reuse the screen.
        if (main == null) {
            signIn("13800000001");
            main = main();
            // Registered before any upload can post, so no path is missed.
            EventBus.getDefault().register(posted);
            main.findViewById(R.id.ll_four).performClick();
            // Idles after each tap so the tab's and then the edit screen's fragments are attached
            // before they are used.
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.infoupdate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen = main.getFragmentByClass(UserInfoUpdateFragment_.class).getView();
        }
        TextView status = (TextView) screen.findViewById(R.id.headt);
        // Clears the status so that a wait for the uploaded text cannot pass on a previous upload.
        status.setText("");
        screen.findViewById(R.id.head).performClick();
        return status;
    }

    /** Taps "pick one" and answers the picker with the uri; returns the crop step then started, if any. */
    ShadowActivity.IntentForResult pick(Uri uri) {
        openAvatarDialog();
        // The dialog's content view's first child holds the choices. Its second child (index 1) is
        // the pick option.
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) choices.getChildAt(0)).getChildAt(1).performClick();
        // The picker was started for a result. Answering that same intent with RESULT_OK and the
        // uri sends the result back to the activity.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no crop activity was started after the pick.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void aPhotoTakenForTheAvatarIsCroppedAndUploaded() throws IOException {
        TextView status = openAvatarDialog();
        takePhoto(main);
        // The status text changes only when the upload is done.
        waitFor(() -> status.getText().toString().equals("已上传"));
        // The posted file holds the bytes written by the photo step.
        assertEquals("photo 1", posted.last());
    }

    @Test
    public void aPickedPhotoIsCroppedFromItsFileOrACopyAndTheFileIsNeverWrittenOver() throws IOException {
        Robolectric.setupContentProvider(Gallery.class, "media");
        File original = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_7.jpg");
        Files.write(original.toPath(), "original".getBytes());
        Uri image = Uri.parse("content://media/external/images/media/7");
        Gallery.files.put(image, original.getPath());

        ShadowActivity.IntentForResult crop = pick(image);
        // When the provider names a file, the crop reads that file directly.
        assertEquals(Uri.fromFile(original), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes to the crop's output the way a crop app would, so the posted file can be told
        // apart from the original.
        Files.write(new File(output.getPath()).toPath(), "cropped".getBytes());
        // The crop result carries no data; the app reads its output uri.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor(() -> ((TextView) screen.findViewById(R.id.headt)).getText().toString().equals("已上传"));
        assertEquals("cropped", posted.last());

        // A later photo, taken or picked as a document without a file, goes through a copy.
        openAvatarDialog();
        takePhoto(main);
        Uri document = Uri.parse("content://media/document/image%3A8");
        // This uri has no entry in files, so Gallery answers a null path and the app must copy the
        // registered stream.
        shadowOf(main.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("document".getBytes()));
        crop = pick(document);
        // The crop's input is a copy that holds the document's bytes.
        assertEquals("document", new String(Files.readAllBytes(new File(crop.intent.getData().getPath()).toPath())));
        // The earlier picked file still holds its own bytes, so no copy or crop wrote over it.
        assertEquals("original", new String(Files.readAllBytes(original.toPath())));
        // A pick that no provider answers with a cursor is copied as well.
        Uri shared = Uri.parse("content://files.example/shared/9");
        // No provider is registered for this authority, so only the stream is available.
        shadowOf(main.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream("shared".getBytes()));
        crop = pick(shared);
        assertEquals("shared", new String(Files.readAllBytes(new File(crop.intent.getData().getPath()).toPath())));
    }

    @Test
    public void withoutACropActivityThePickedImageItselfIsPosted() throws IOException {
        // With activity checking on, startActivity fails for intents that no activity resolves.
        // Only the image GET_CONTENT picker is registered below, so there is no crop handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        Robolectric.setupContentProvider(Gallery.class, "media");
        File original = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_9.jpg");
        Files.write(original.toPath(), "original".getBytes());
        Uri image = Uri.parse("content://media/external/images/media/9");
        Gallery.files.put(image, original.getPath());

        // No crop activity can start, so pick finds no crop request.
        assertNull(pick(image));
        waitFor(() -> ((TextView) screen.findViewById(R.id.headt)).getText().toString().equals("已上传"));
        // The path posted is the picked file's own path, not a copy or a crop output.
        assertEquals(original.getPath(), posted.paths.get(0));
    }
}
