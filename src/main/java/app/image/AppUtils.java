/*
 * Static helpers for an Android app: login state and settings kept in Prefs, image downscaling
 * with EXIF rotation, five-pass Base64, labels and formatting, menus built from XML resources or
 * role flags, QR bitmaps, downloads and server requests through ApiRequest. Nearly every getter
 * and setter builds a new Prefs for the call, so these methods share state only through stored
 * keys such as "loged", "username", "nreg" and "md5data", which logout resets. requestReassignment
 * shows a spinner and sends the request; its reply goes to handleResponse, which posts the dismiss
 * and then either dispatchError or a result dialog on the caller's Handler. The class is abstract
 * and every member is static, so it is called without instances.
 */
package app.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.data.Pagination;
import dmax.dialog.SpotsDialog;
import app.json.ApiRequest;
import app.serial.JsonSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("unused")
public abstract class AppUtils {

    /**
     * Request outcome read by handleResponse and dispatchError: generalException and
     * timeoutException each lead to a dialog activity, and noError leads to none.
     */
    public enum ErrorType {
        generalException, timeoutException, noError
    }

    /**
     * Several constant names match the request-type strings used in this class, for example
     * notasjson, horariojson and ofertapemjson, which getAcademicMenuOptions passes as option
     * keys.
     */
    public enum RequestKind {
        nooption, sobrevirtualjson, notificacionupsajson, msgalumnosjson, examensuficienciajson, msgalumnoownjson, searchalumno, knowlegdgejson, agendasemanaljson, notiupsajson,
        buscarlibrojson, querybibliojson, issubibliojson, notasjson, faltasjson, horariojson, roljson, historicojson, avancejson,
        ventanillajson, ventanillav2json, intensivojson, ofertajson, ofertapemjson, biometriajson, bibliotecasvirtualesjson, listadobiometriajson, deudasacadjson,
        deudasfinjson, reglamentosjson, doclocaljsonV2, doclocalv3json, doclocalv3jsonpersonas, salaschatsjson, chatsjson, comentarios, subnotasjson, subfaltasjson, subhorariojson,
        subroljson, subhistoricojson, subavancejson, subintensivojson, subofertajson, subofertapemjson, checkforeditjson, checkticketjson, doctutoriajson, docinstructivojson,
        cenacejson, getmaterias, misdocentesjson, biometriaV2json, listadobiometriaV2json, asistenciaonlinejson, ingresoupsaqrjson,encuestasjson,feriaemprendimientojson,feriaemprendimientoempresasjson,
        listadomateriasdocjson,fichaapreciaciondocentejson,fichaapreciaciondocentelistjson,fichaapreciaciondocentedetallejson, fichaapreciacionv2json,fichaapreciacionadmincreatejson,fichadetallev2json,
        fichaapreciacionadminlistadoencursojson,fichaapreciacionadminlistadofinalizadojson,fichaapreciacionadminlistadopreguntasjson,fichaadminmateriajson, ayudadocentejson,creategmailjson,resetgmailjson,
        pagosonlineappjson,pagosonlinejson,extrasonlinejson,cuotasonlinejson, asistenciaqrjson, tallerpreparacionjson, solicitudcreditosjson, solicituddescuentojson, semestreonlinejson,
        pagocreditosonlinejson,intensivoonlinejson,pagoexamensufjson, multasonlinejson,pagosotroscursosjson, otrosingresosjson, pagosonlinehistjson, pasantiasjson, pasantias2json,
        detallepasantiajson, pasantiasininteresjson, norecibirpasantiasjson, pasantiainteresjson, recibirpasantiasjson, recepcionpasantiasjson,verificardiplomajson,encuestasautoevaluacionjson,
        detallesencuestasautoevaluacionjson,actualizarencuestasautoevaluacionjson,respuestas1encuestasautoevaluacionjson,respuestasapoyoencuestasautoevaluacionjson,respuestasdocentesencuestasautoevaluacionjson,
        respuestasinstanciasencuestasautoevaluacionjson,examensuficienciaofertajson,subexamensuficienciaofertajson
    }

    public enum AnnouncementType {
        ANUNCIOALUMNO, ANUNCIOFACULTADES, ANUNCIOCENACE, ANUNCIOTARJETERO, ANUNCIODIRACAD, ANUNCIOUPSA, UPDATEAPP
    }

    public enum FileType {
        XLS, DOC, PDF, IMG, ZIP, MP4, AVI, MP3, JPG, JPEG, BMP, PNG
    }

    public enum FeatureKind {
        ASISTENCIA, LECTURA_QR, INGRESO_QR, GENERADOR_QR, VERIFICAR_DIPLOMA
    }

    /**
     * Written under "timeout". getTimeout reads the same key and falls back to 15 when nothing has
     * been stored.
     */
    public static void setTimeout(Context context, int timeout) {
        Prefs prefs = new Prefs(context);
        prefs.putInt("timeout", timeout);
    }

    /**
     * The "logedTutor" flag is cleared by logout. In getAcademicMenuOptions a docent who is also a
     * tutor gets the full student menu instead of the two docent entries.
     */
    public static boolean isTutorLoggedIn(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("logedTutor", false);
    }

    /**
     * Returns a folder under the app's external files dir when external storage is mounted, and
     * the internal cache dir otherwise. compressImage both writes its output here and reads the
     * camera source from here.
     */
    public static File getUploadDir(Context context) {
        File file;
        // Any state other than MEDIA_MOUNTED, including read-only, uses the cache dir.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(context.getExternalFilesDir(null), "DevelFoundation/" + context.getResources().getString(R.string.app_name) + "/Upload/");
        } else {
            file = context.getCacheDir();
        }
        // The result of mkdirs is not checked, so the returned File may name a folder that could
        // not be created. A later write into it then fails.
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return file;
    }

    /**
     * Defaults to "" when no image was stored. logout does not clear this key, and registerDevice
     * sends the value to the server.
     */
    public static String getUserImage(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getString("userimage", "");
    }

    public static void setUserImage(Context context, String image) {
        Prefs prefs = new Prefs(context);
        prefs.putString("userimage", image);
    }

    @SuppressWarnings("deprecation")
    public static void requestReassignment(final Activity activity, final Handler handler) {
        // The spinner cannot be cancelled by the user. It stays up until handleResponse posts its
        // dismiss, whether the request succeeded or failed.
        final AlertDialog alertDialog = new SpotsDialog.Builder().setContext(activity).setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
        alertDialog.show();
        ArrayList<NameValuePair> lstNvps = new ArrayList<>();
        // The request carries a single parameter, the request type. ApiRequest receives an empty
        // string as its third argument.
        lstNvps.add(new NameValuePair("type", "reasignacionsobrejson"));
        ApiRequest apiRequest = new ApiRequest(activity, lstNvps, "");
        // handleResponse posts both the dismiss and the follow-up dialog through handler, so the
        // UI work runs on the handler's looper whichever thread delivers this callback.
        apiRequest.setCallback((data, error, errorType, message) -> handleResponse(handler, alertDialog, activity, data, error, errorType, message));
        apiRequest.execute();
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {

        // Below API 23 the permission is granted at install time, so nothing is requested. From
        // API 23 on, the request is made only while the permission is missing, and the answer
        // reaches the activity's onRequestPermissionsResult with requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
    }

    /**
     * Downscales an image to fit maxWidth by maxHeight, applies its EXIF rotation and writes a
     * JPEG at quality 75 as filename + "compressed.jpg" in the upload dir. Returns that path, or
     * imageUri when no resize is needed, setup fails or the JPEG is not written.
     */
    public static String compressImage(String imageUri, String filename, int maxWidth, int maxHeight, Activity activity, boolean fullPath) {

        String filePath = null;

        Bitmap scaled = null;
        Bitmap upright = null;

        try {

            Bitmap decoded = ImageUtils.decodeFile(imageUri, maxWidth, maxHeight, ImageUtils.ScaleMode.FIT);

            // When the decoded bitmap already fits both limits, no file is written and the input
            // is returned as is. For example, a 800x600 decode with limits 1024x768 returns
            // imageUri.
            if ((decoded.getWidth() <= maxWidth) && (decoded.getHeight() <= maxHeight)) {
                decoded.recycle();
                return imageUri;
            }

            // scaled is a second bitmap. decoded is not used again after this line.
            scaled = ImageUtils.createScaledBitmap(decoded, maxWidth, maxHeight, ImageUtils.ScaleMode.FIT);

            File dir = getUploadDir(activity);

            String compressedName = filename + "compressed.jpg";

            // The output name is fixed per filename. Compressing the same filename twice therefore
            // replaces the earlier output.
            File f = new File(dir.getAbsolutePath(), compressedName);

            if (f.exists()) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }

            // filePath is set before the encode step, and cleared again if writing fails.
            filePath = f.getAbsolutePath();

            try {

                String exifOrientation;

                // With fullPath, imageUri is read as a file path. Otherwise the source is expected
                // in the upload dir under filename. EXIF is read from this source because the
                // decoded bitmap carries no orientation.
                File source = fullPath ? new File(imageUri) : new File(dir.getAbsolutePath(), filename);

                ExifInterface oldExif = new ExifInterface(source.getAbsolutePath());

                // Orientation values 6, 8 and 3 mean the stored pixels need 90, 270 and 180 degree
                // rotation to display upright. Any other value, or no orientation tag at all (null),
                // keeps scaled unrotated.
                exifOrientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // Rotating by 90 or 270 swaps the sides, so a 1024x768 scaled bitmap becomes
                // 768x1024 in upright.
                if ("6".equalsIgnoreCase(exifOrientation)) {
                    upright = rotateBitmap(scaled, 90);
                } else {
                    exifOrientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    if ("8".equalsIgnoreCase(exifOrientation)) {
                        upright = rotateBitmap(scaled, 270);
                    } else {
                        exifOrientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                        if ("3".equalsIgnoreCase(exifOrientation)) {
                            upright = rotateBitmap(scaled, 180);
                        } else {
                            upright = scaled;
                        }
                    }
                }

                // The JPEG is written over f even when rotation failed to apply. Any exception
                // from here on lands in the catch below and clears filePath.
                FileOutputStream out = new FileOutputStream(f);

                boolean written = upright.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
                out.close();

                // compress answers false when the JPEG could not be written whole (a full disk).
                if (!written) {
                    throw new IOException("JPEG not written: " + f);
                }

                // Only the camera's own picture (not fullPath: in the upload dir) gives way to the
                // compressed copy; a picked picture is the user's and stays.
                if (!fullPath) {
                    //noinspection ResultOfMethodCallIgnored
                    source.delete();
                }

                // When no rotation applied, upright is the same object as scaled. In that case this
                // recycles scaled before the second recycle below, which Bitmap tolerates.
                upright.recycle();

            } catch (Exception e) {
                // Nothing usable was written, so the caller keeps the original picture.
                filePath = null;
                Log.w("AppUtils", e);
            }

            // Runs after the inner try whether or not the write succeeded. The outer catch only
            // covers failures before or around it.
            scaled.recycle();

        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }

        // The original URI is returned whenever anything before the output path was set, or the
        // writing of the JPEG, has failed.
        return (filePath != null) ? filePath : imageUri;
    }

    /**
     * Undoes encodeBase64Repeated: it decodes exactly five times and reads the bytes as UTF-8
     * after each pass. If any pass throws (for example on a character that is not Base64), the
     * result is "" rather than a partial decode.
     */
    public static String decodeBase64Repeated(String inputString) {

        byte[] output;
        int iterator = 0;

        // The loop counts passes and does not stop when the text is no longer Base64. A string
        // encoded fewer than five times therefore either fails to "" or decodes into other bytes.
        while (iterator < 5) {
            try {
                output = Base64.decode(inputString, Base64.DEFAULT);
                inputString = new String(output, StandardCharsets.UTF_8);
                iterator++;
            } catch (Exception e) {
                inputString = "";
                break;
            }
        }

        return inputString;

    }

    /**
     * Maps 1 to "Lunes" through 7 to "Domingo", so the week starts at 1. 0, 8, negative values and
     * anything else give "".
     */
    public static String getDayName(int dayValue) {

        String dayName;

        switch (dayValue) {
            case 1:
                dayName = "Lunes";
                break;
            case 2:
                dayName = "Martes";
                break;
            case 3:
                dayName = "Miércoles";
                break;
            case 4:
                dayName = "Jueves";
                break;
            case 5:
                dayName = "Viernes";
                break;
            case 6:
                dayName = "Sábado";
                break;
            case 7:
                dayName = "Domingo";
                break;
            default:
                dayName = "";
                break;
        }

        return dayName;

    }

    /**
     * Queues the download with the system DownloadManager and returns at once. The file keeps the
     * last path segment of the URI as its name and the notification title.
     */
    public static void downloadDocument(Context context, String downloadURI) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadURI));
        // The name is cut from the raw URI text, so a query string stays in it. For example,
        // "docs/a.pdf?x=1" gives "a.pdf?x=1".
        String filename = getFileName(downloadURI);
        request.setDescription(context.getResources().getString(R.string.action_downloading_document));
        request.setTitle(filename);
        request.allowScanningByMediaScanner();
        // The notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The destination is the root of the app's external files dir. Unlike getUploadDir, it
        // uses no subfolder.
        request.setDestinationInExternalFilesDir(context, null, filename);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);

    }

    /**
     * Encodes exactly five times, and each pass encodes the previous pass's text as UTF-8.
     * decodeBase64Repeated reverses this. Each pass grows the text by about a third, plus line
     * breaks.
     */
    public static String encodeBase64Repeated(String inputString) {

        int iterator = 0;

        while (iterator < 5) {
            // Base64.DEFAULT wraps lines and ends with a newline. Base64.decode in
            // decodeBase64Repeated skips that whitespace, so the round trip still gives the
            // original string.
            inputString = Base64.encodeToString(inputString.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            iterator++;
        }

        return inputString;

    }

    public static boolean isAdvancedLoginEnabled(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("advancedlogin", false);
    }

    /**
     * Unlike the other login flags, this one defaults to true when never set.
     */
    public static boolean isFullLoginEnabled(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("fullloging", true);
    }

    /**
     * Returns Integer.MIN_VALUE when the package info cannot be read, so callers can tell that
     * apart from any real version code.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Any exception from JsonSerializer is printed and turned into "". An empty result can
     * therefore mean a failure as well as empty output.
     */
    public static String toJson(Object object) {
        JsonSerializer serializer = new JsonSerializer();
        String result;
        try {
            result = serializer.serialize(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * Stored counter cycle: the first call from an unset counter (default 0) returns 1, a stored
     * 999 gives 1000, and a stored 1000 resets to 0. Successive calls therefore produce ids from 0
     * to 1000 and then wrap.
     */
    public static int nextNotificationId(Context context) {
        int result;

        Prefs prefs = new Prefs(context);

        result = prefs.getInt("notificationID", 0);

        if (result < 1000) {
            result++;
        } else {
            result = 0;
        }

        // The new value is stored before it is returned, so the next call starts from it.
        prefs.putInt("notificationID", result);

        return result;

    }

    public static boolean isNotificationsShown(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("notificacionesshow", true);
    }

    public static String getRegistrationNumber(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getString("nreg", "");
    }

    public static String getUsername(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getString("username", "");
    }

    /**
     * Falls back to the app's default_webservice string resource until another value is stored
     * under "webservice".
     */
    public static String getWebservice(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getString("webservice", context.getResources().getString(R.string.default_webservice));
    }

    /**
     * Formats a byte count with a binary unit letter from "KMGTPE" through the utils_format_bytes
     * resource. For example, 1536 leaves the loop at once, keeps the letter K and passes 1.5 and
     * 'K' to the format.
     */
    public static String formatBytes(Context context, long bytes) {

        // Math.abs(Long.MIN_VALUE) stays negative, so that one value is mapped to Long.MAX_VALUE
        // before the comparisons.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);

        // Small counts keep their sign and take no unit letter, so -500 gives "-500 B".
        if (absB < 1024) {
            return bytes + " B";
        }

        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");

        // Each pass divides value by 1024 and moves to the next unit letter. The test runs from i
        // = 40 down to 0, so at most five steps are taken, ending at E.
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }

        // The magnitude was computed on absB, so the sign of the input is put back here. A
        // negative count then prints with a negative number.
        value *= Long.signum(bytes);

        return String.format(context.getString(R.string.utils_format_bytes), value / 1024.0, ci.current());

    }

    /**
     * Unlike showExceptionDialog, this starts the dialog for a result with requestCode, so the
     * calling activity hears back in onActivityResult. Any exception is swallowed, so no dialog
     * and no result then arrive.
     */
    private static void showExceptionDialogForResult(Activity context, int requestCode) {
        try {
            Intent actividadDialogo = new Intent(context, ActivityDialog.class);
            actividadDialogo.putExtra("icon", R.drawable.ic_actionexception);
            actividadDialogo.putExtra("texto", context.getResources().getString(R.string.action_exception));
            context.startActivityForResult(actividadDialogo, requestCode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the no-internet icon with the timeout message. It does not wait for a result.
     */
    private static void showTimeoutDialog(Activity context) {
        try {
            Intent actividadDialogo = new Intent(context, ActivityDialog.class);
            actividadDialogo.putExtra("icon", R.drawable.ic_nointernet);
            actividadDialogo.putExtra("texto", context.getResources().getString(R.string.action_timeoutexception));
            context.startActivity(actividadDialogo);
        } catch (Exception ignored) {
        }
    }

    private static void showExceptionDialog(Activity context) {
        try {
            Intent actividadDialogo = new Intent(context, ActivityDialog.class);
            actividadDialogo.putExtra("icon", R.drawable.ic_actionexception);
            actividadDialogo.putExtra("texto", context.getResources().getString(R.string.action_exception));
            context.startActivity(actividadDialogo);
        } catch (Exception ignored) {
        }
    }

    private static void showResponseDialog(Activity context, Respuesta response) {
        try {
            Intent actividadDialogo = new Intent(context, ActivityDialog.class);
            // A response whose error code is 0 gets the success icon. Every other code gets the
            // exception icon, and the server's message is shown in both cases.
            actividadDialogo.putExtra("icon", response.getError() == 0 ? R.drawable.ic_asignacionhorario : R.drawable.ic_actionexception);
            actividadDialogo.putExtra("texto", response.getMensaje());
            context.startActivity(actividadDialogo);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs as the ApiRequest callback. The message argument is not read. Errors go to
     * dispatchError with request code 0.
     */
    private static void handleResponse(final Handler handler, final AlertDialog alertDialog,
                                       final Activity activity, final Object data, final boolean error, final ErrorType errorType,
                                       String message) {
        // The dismiss is posted before the follow-up dialog, so on the same handler the spinner
        // closes first.
        handler.post(alertDialog::dismiss);
        if (error) {
            dispatchError(activity, handler, errorType, 0);
        } else {
            // A reply that is not a Respuesta, null included, is treated as a failure and shows
            // the general exception dialog.
            Respuesta response = data instanceof Respuesta ? (Respuesta) data : null;
            Runnable runnable;
            if (response == null) {
                runnable = () -> showExceptionDialog(activity);
            } else {
                runnable = () -> showResponseDialog(activity, response);
            }
            handler.post(runnable);
        }

    }

    /**
     * A null context is skipped silently instead of throwing inside the posted runnable.
     */
    private static void showToast(Context context, String message) {
        if (context != null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * The toast is shown on handler's thread. A null handler makes post throw, and that is caught
     * and logged here.
     */
    public static void postToast(final Context context, final Handler handler, final String message) {
        try {
            handler.post(() -> showToast(context, message));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * The list depends on role flags from Prefs. Admin, academic admin and administrative users
     * get ten options, a docent who is not a tutor gets two, and everyone else gets nine.
     */
    public static ArrayList getAcademicMenuOptions(Context context) {
        ArrayList spinnerItems = new ArrayList<UPSAOptions>();

        // The admin check comes first, so a user with both an admin flag and the docent flag gets
        // the full ten-option list.
        if (isAdminLoggedIn(context) || isAcademicAdminLoggedIn(context) || isAdministrativeLoggedIn(context)) {
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_notas), "notasjson", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_faltas), "faltasjson", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_horario), "horariojson", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_rol), "roljson", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_historico), "historicojson", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_avance), "avancejson", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_ventanilla), "ventanillav2json", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_intensivo), "intensivojson", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_oferta), "ofertajson", R.drawable.ic_informacion_acad, false));
            spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_oferta_pem), "ofertapemjson", R.drawable.ic_informacion_acad, false));
        } else {
            // A docent without the tutor flag sees only horario and rol.
            if (isDocLoggedIn(context) && !isTutorLoggedIn(context)) {
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_horario), "horariojson", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_rol), "roljson", R.drawable.ic_informacion_acad, false));
            } else {
                // This branch also covers users with no role flag set. Compared with the admin
                // list it leaves out avancejson.
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_notas), "notasjson", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_faltas), "faltasjson", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_horario), "horariojson", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_rol), "roljson", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_historico), "historicojson", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_ventanilla), "ventanillav2json", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_intensivo), "intensivojson", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_oferta), "ofertajson", R.drawable.ic_informacion_acad, false));
                spinnerItems.add(new UPSAOptions(context.getResources().getString(R.string.nav_acad_oferta_pem), "ofertapemjson", R.drawable.ic_informacion_acad, false));
            }
        }

        return spinnerItems;

    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The assignment inside the condition runs only once the manager is non-null. The result
        // is false when there is no manager, no active network, or the network is not connected.
        return (connectivityManager != null && (networkInfo = connectivityManager.getActiveNetworkInfo()) != null && networkInfo.isConnected());
    }

    /**
     * Returns a new array of the entries' string values, sorted without regard to case. The input
     * array is left unchanged, and an entry getString cannot read makes JSONException propagate.
     */
    public static JSONArray sortJsonArray(JSONArray inputArray) throws JSONException {

        String[] inputStrings = new String[inputArray.length()];
        String temp;

        JSONArray outputArray = new JSONArray();

        for (int i = 0; i < inputArray.length(); i++) {
            inputStrings[i] = inputArray.getString(i);
        }

        // Bubble sort. Each outer pass moves the largest remaining entry to the end, so the cost
        // is quadratic in the array length.
        for (int j = 1; j < inputArray.length(); j++) {
            for (int k = 0; k < inputArray.length() - j; k++) {
                // Entries are swapped only when strictly greater, so entries equal except for case
                // keep their order. For example, ["b","A","B"] becomes ["A","b","B"].
                if (inputStrings[k].compareToIgnoreCase(inputStrings[k + 1]) > 0) {
                    temp = inputStrings[k];
                    inputStrings[k] = inputStrings[k + 1];
                    inputStrings[k + 1] = temp;
                }
            }
        }

        for (int m = 0; m < inputArray.length(); m++) {
            outputArray.put(m, inputStrings[m]);
        }

        return outputArray;

    }

    /**
     * Returns the text after the last '/'. Without any '/', lastIndexOf gives -1, so the whole
     * string is returned.
     */
    private static String getFileName(String downloadURI) {

        return downloadURI.substring(downloadURI.lastIndexOf('/') + 1);

    }

    /**
     * Turns a menu XML resource into Pagination entries, one per visible item. Any failure, from a
     * missing id to a non-numeric reference, makes the whole method return null instead of a
     * partial list.
     */
    public static ArrayList parseMenuItems(int resource, Context context) {

        ArrayList menuItems = new ArrayList<Pagination>();

        String namespace = "http://schemas.android.com/apk/res/android";

        XmlResourceParser parser;

        try {

            // Compiled XML resources give a resource reference as "@" followed by the numeric id.
            // That is why id, icon and title are stripped of "@" before parsing.
            parser = context.getResources().getXml(resource);

            // The first next() moves past the parser's initial position before the loop reads
            // events.
            parser.next();

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // getName is null for text and end-of-document events. It is only dereferenced in
                // the START_TAG case.
                String tagname = parser.getName();

                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        if (tagname.equals("item")) {

                            String title = parser.getAttributeValue(namespace, "title");
                            String icon = parser.getAttributeValue(namespace, "icon");
                            String id = parser.getAttributeValue(namespace, "id");
                            String enabled = parser.getAttributeValue(namespace, "enabled");
                            String visible = parser.getAttributeValue(namespace, "visible");

                            Pagination page = new Pagination();
                            // A missing id attribute gives null here, which throws and makes the
                            // method return null.
                            page.setItemId(Integer.parseInt(id.replace("@", "")));
                            page.setLabel(resolveString(title, context));
                            page.setLevel(1);
                            page.setLimit(1);
                            page.setStep(1);
                            // An absent enabled attribute parses as false.
                            page.setEnabled(Boolean.parseBoolean(enabled));

                            if (icon != null) {
                                try {
                                    // A non-numeric icon is ignored, and the icon is left at
                                    // its default.
                                    page.setIcon(Integer.parseInt(icon.replace("@", "")));
                                } catch (NumberFormatException ignored) {
                                }
                            }

                            // Only items whose visible attribute is literally "true" (any case)
                            // are kept. An item with no visible attribute is dropped.
                            if (Boolean.parseBoolean(visible)) {
                                menuItems.add(page);
                            }

                        }
                        break;
                }

                eventType = parser.next();

            }
        } catch (Exception e) {
            // The parser is not closed on either path.
            return null;
        }

        return menuItems;

    }

    /**
     * Defaults to "" when nothing has been stored. setFichaAnswers writes the same key, and logout
     * leaves it in place.
     */
    public static String getFichaAnswers(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getString("respuestasFichas", "");
    }

    public static void setFacebookLoginReminder(Context context, boolean login) {
        Prefs prefs = new Prefs(context);
        prefs.putBoolean("facebookloginrequiredreminder", login);
    }

    public static void setFichaAnswers(Context context, String answers) {
        Prefs prefs = new Prefs(context);
        prefs.putString("respuestasFichas", answers);
    }

    /**
     * Text without "@" is treated as a literal label. Otherwise the rest must be a decimal
     * resource id. A null title throws, which parseMenuItems turns into null.
     */
    private static String resolveString(String stringResource, Context context) {
        if (!stringResource.contains("@"))
            return stringResource;
        String val = stringResource.replace("@", "");
        return context.getResources().getString(Integer.parseInt(val));
    }

    /**
     * Defaults to "" when nothing has been stored. setSurveyAnswers writes the same key, and
     * logout does not clear it.
     */
    public static String getSurveyAnswers(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getString("respuestasEncuestas", "");
    }

    /**
     * Returns a new bitmap with filtering enabled. For 90 and 270 degrees the result's width and
     * height are the source's height and width.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }

    public static void setSurveyAnswers(Context context, String answers) {
        Prefs prefs = new Prefs(context);
        prefs.putString("respuestasEncuestas", answers);
    }

    /**
     * Maps the step digit of a period to a code: steps 3 and 6 give "1" and "2", while 1, 2, 4 and
     * 5 give "i1" to "i4". Any other step gives "".
     */
    public static String getSemesterCode(int step) {
        switch (step) {
            case 1:
                return "i1";
            case 2:
                return "i2";
            case 3:
                return "1";
            case 4:
                return "i3";
            case 5:
                return "i4";
            case 6:
                return "2";
        }
        return "";
    }

    /**
     * noError and any other kind post nothing. Only generalException returns a result to the
     * activity, using requestCode.
     */
    public static void dispatchError(final Activity context, final Handler handler, AppUtils.ErrorType kind, final int requestCode) {
        // For the two error kinds that open a dialog, the runnable is created here but runs only
        // when handler processes it.
        Runnable runnable;

        switch (kind) {
            case generalException:
                runnable = () -> showExceptionDialogForResult(context, requestCode);
                break;
            case timeoutException:
                runnable = () -> showTimeoutDialog(context);
                break;
            default:
                return;
        }
        handler.post(runnable);

    }

    /**
     * Splits a period number into its last digit (the step) and the rest (the year). For example,
     * 73 gives step 3 and year 7, so the result is "1/7". A step with no code, such as 0, gives
     * "/7".
     */
    public static String formatPeriod(int period) {

        int step = period % 10;
        int year = period / 10;

        return getSemesterCode(step) + "/" + year;

    }

    /**
     * Builds a black-and-white QR bitmap from content. null is returned when ZXing rejects the
     * arguments with IllegalArgumentException, while a WriterException reaches the caller.
     */
    public static Bitmap generateQrCode(String content, int size) throws WriterException {

        BarcodeFormat format = BarcodeFormat.QR_CODE;

        BitMatrix result;

        try {
            // The size is passed as both width and height. The bitmap below takes its dimensions
            // from the returned matrix rather than from size.
            result = new MultiFormatWriter().encode(content, format, size, size, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        int w = result.getWidth();
        int h = result.getHeight();

        // ARGB_4444 is enough, since only pure black and white pixels are written.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // One setPixel per module position. The cost grows with w times h.
                bitmap.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }

        return bitmap;
    }

    /**
     * Sends the push registration id together with the stored md5data and user image. No callback
     * is set, so success or failure is not reported back.
     */
    public static void registerDevice(String regid, Context context) {
        ArrayList<NameValuePair> lstNvps = new ArrayList<NameValuePair>();
        lstNvps.add(new NameValuePair("data", getMd5Data(context)));
        lstNvps.add(new NameValuePair("type", "reggcm"));
        lstNvps.add(new NameValuePair("RegID", regid));
        lstNvps.add(new NameValuePair("KIND", "1"));
        lstNvps.add(new NameValuePair("version", "2"));
        lstNvps.add(new NameValuePair("userimage", getUserImage(context)));
        ApiRequest apiRequest = new ApiRequest(context, lstNvps, "");
        apiRequest.execute();
    }

    /**
     * Labels containing '_' lose their first two characters and are then matched against known
     * column names. For example, "2_E1" becomes "E1" and then "PRIMER PARCIAL".
     */
    public static String translateLabel(String label) {

        String buffer = label;

        if (buffer.contains("_")) {
            // A label with '_' but fewer than two characters makes substring throw.
            buffer = buffer.substring(2);

            if (buffer.equals("PRIMER_PARCIAL"))
                buffer = "PRIMER PARCIAL";
            if (buffer.equals("SEGUNDO_PARCIAL"))
                buffer = "SEGUNDO PARCIAL";
            if (buffer.equals("TERCER_PARCIAL"))
                buffer = "TERCER PARCIAL";
            if (buffer.equals("PRIMERA_OPCION_EF"))
                buffer = "1ra. OPCION EXAMEN FINAL";
            if (buffer.equals("SEGUNDA_OPCION_EF"))
                buffer = "2da. OPCION EXAMEN FINAL";
            if (buffer.equals("NOMBRE_MAT"))
                buffer = "MATERIA";
            if (buffer.equals("SIGLA"))
                buffer = "SIGLA";
            if (buffer.equals("GRUPO"))
                buffer = "GRUPO";
            if (buffer.equals("E1"))
                buffer = "PRIMER PARCIAL";
            if (buffer.equals("E2"))
                buffer = "SEGUNDO PARCIAL";
            if (buffer.equals("E3"))
                buffer = "TERCER PARCIAL";
            if (buffer.equals("PP"))
                buffer = "TRABAJOS PRACTICOS";
            if (buffer.equals("FF"))
                buffer = "EXAMEN FINAL";
            if (buffer.equals("NOTA"))
                buffer = "NOTA FINAL";
            if (buffer.equals("MES1"))
                buffer = "MES 1";
            if (buffer.equals("MES2"))
                buffer = "MES 2";
            if (buffer.equals("MES3"))
                buffer = "MES 3";
            if (buffer.equals("MES4"))
                buffer = "MES 4";
            if (buffer.equals("MES5"))
                buffer = "MES 5";
            if (buffer.equals("FALT_LIC"))
                buffer = "FALTAS LICENCIADAS";
            if (buffer.equals("TOTAL_FALTAS"))
                buffer = "TOTAL DE FALTAS";
            if (buffer.equals("OFERTA"))
                buffer = "OFERTA";

            // An unmatched name is returned with its prefix removed. For example, "X_ABC" gives
            // "ABC". The checks run in sequence, but no replacement equals a later key.
            return buffer;

        } else {

            // Labels without '_' are returned untouched, so "NOTA" alone stays "NOTA".
            return label;

        }

    }

    public static void setAdvancedLogin(Context context, boolean login) {
        Prefs prefs = new Prefs(context);
        prefs.putBoolean("advancedlogin", login);
    }

    public static boolean isAcademicAdminLoggedIn(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("logedAcademAdmin", false);
    }

    public static void setFullLogin(Context context, boolean login) {
        Prefs prefs = new Prefs(context);
        prefs.putBoolean("fullloging", login);
    }

    public static boolean isAdminLoggedIn(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("logedAdmin", false);
    }

    public static void setNotificationsShown(Context context, boolean shown) {
        Prefs prefs = new Prefs(context);
        prefs.putBoolean("notificacionesshow", shown);
    }

    public static boolean isAdministrativeLoggedIn(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("logedAdministrativo", false);
    }

    /**
     * Returns "4" only if the package lookup throws. Otherwise the manifest's versionName is
     * returned even when it is null.
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "4";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception ignored) {
        }
        return appVersionName;
    }

    public static String getCodeName(Context context) {
        return context.getString(R.string.code_name);
    }

    public static boolean isCorrectorLoggedIn(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("logedCorrector", false);
    }

    public static boolean isDocLoggedIn(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("logedDoc", false);
    }

    public static boolean isLoggedIn(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean("loged", false);
    }

    /**
     * Clears the login flags, the credentials data, username and registration number. The user
     * image, timeout, webservice, login-mode flags and stored answers are kept.
     */
    public static void logout(Context context) {
        Prefs prefs = new Prefs(context);
        prefs.putBoolean("loged", false);
        prefs.putString("md5data", "");
        prefs.putString("username", "");
        prefs.putString("nreg", "");
        prefs.putBoolean("logedTutor", false);
        prefs.putBoolean("logedAdmin", false);
        prefs.putBoolean("logedAcademAdmin", false);
        prefs.putBoolean("logedDoc", false);
        prefs.putBoolean("logedCorrector", false);
        prefs.putBoolean("logedAdministrativo", false);
    }

    public static String getMd5Data(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getString("md5data", "");
    }

    /**
     * Any flag name that has not been stored reads as true.
     */
    public static boolean isFlagEnabled(Context context, String flagName) {
        Prefs prefs = new Prefs(context);
        return prefs.getBoolean(flagName, true);
    }

    /**
     * Returns 15 until setTimeout stores another value.
     */
    public static int getTimeout(Context context) {
        Prefs prefs = new Prefs(context);
        return prefs.getInt("timeout", 15);
    }

}
