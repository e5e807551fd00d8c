/*
 * Decides where clothing images live on disk, and reads, moves and combines them. Each path helper
 * uses external storage when it is mounted, even read-only, and the app files directory otherwise.
 * It builds a folder for each user and category, creates it and, for category folders, adds a
 * .nomedia marker. restructureImagesDirectory moves an older images folder under the user's
 * folder, then fixOldImagesPath rewrites each garment's stored image name and moves stray files
 * into place. Other helpers decode an image at a reduced size, encode a file as Base64 and draw
 * several garments as a three-column grid in one bitmap.
 */
package com.selralia.dressapp.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelCategoria;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.framework.encoding.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ImageManager {

    private static final String LOG_TAG = "ImageManager";
    private static final String DRESSAPP_INTERNAL_DIR_PATH = "/images/";
    private static final String DRESSAPP_EXTERNAL_DIR_PATH = "/Android/data/com.selralia.dressapp/images/";
    /**
     * Older folder layouts, used only by restructureImagesDirectory as the source to move.
     */
    private static final String DRESSAPP_V101_OLD_PATH_INTERNAL = "/Dressapp/images";
    private static final String DRESSAPP_V101_OLD_PATH_EXTERNAL = "/Android/data/com.selralia.dressapp/files/Dressapp/images";
    /**
     * Both static fields are overwritten by the path methods on every call and are only read
     * within the same call.
     */
    private static File filesExternalDir;
    private static File filesInternalDir;

    /**
     * For example, with external storage mounted, token "abc" and category "3", the result is the
     * external root plus DRESSAPP_EXTERNAL_DIR_PATH plus "abc/3". mkdirs leaves an existing folder
     * alone, an existing .nomedia is kept, and a failure to create the marker is only printed.
     */
    public static String getImageDirectoryPath(Context baseContext, String userToken, String imageCategory) {
        String directoryPath;

        if (ImageManager.checkExternalStorage() != 0) {
            File rootDirectory = Environment.getExternalStorageDirectory();
            filesExternalDir = new File(rootDirectory.getAbsolutePath() + DRESSAPP_EXTERNAL_DIR_PATH + userToken + "/" + imageCategory);
            filesExternalDir.mkdirs();
            //Add .nomedia in category folder...
            try {
                File file = new File(filesExternalDir.getAbsolutePath(), ".nomedia");
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            directoryPath = filesExternalDir.getAbsolutePath();
        } else {
            filesInternalDir = new File(baseContext.getFilesDir() + DRESSAPP_INTERNAL_DIR_PATH + userToken + "/" + imageCategory);
            filesInternalDir.mkdirs();
            //Add .nomedia in category folder...
            try {
                File file = new File(filesInternalDir.getAbsolutePath(), ".nomedia");
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            directoryPath = filesInternalDir.getAbsolutePath();
        }

        return directoryPath;
    }

    /**
     * Returns false only when the old folder does not exist. Otherwise it returns true, whether or
     * not the move succeeded.
     */
    public static boolean restructureImagesDirectory(Context baseContext, String userToken) {
        if (ImageManager.checkExternalStorage() != 0) {
            File rootDirectory = Environment.getExternalStorageDirectory();
            filesExternalDir = new File(rootDirectory.getAbsolutePath() + DRESSAPP_V101_OLD_PATH_EXTERNAL);
            Log.d("Restructure", "Exists old directory? " + filesExternalDir.exists());
            if (!filesExternalDir.exists()) {
                return false;
            }
            File newDirectoryFile = new File(rootDirectory.getAbsolutePath() + DRESSAPP_EXTERNAL_DIR_PATH + userToken);
            newDirectoryFile.mkdirs();
            boolean isRenamed = filesExternalDir.renameTo(newDirectoryFile);
            Log.d("Restructure", "Is renamed? " + isRenamed);
            // Database image names are repaired only after a successful move.
            if (isRenamed) {
                ImageManager.fixOldImagesPath(baseContext);
            }
            //Add .nomedia in UserToken folder...
            try {
                File file = new File(newDirectoryFile, ".nomedia");
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // These are the same steps as the external branch, applied under the app files
            // directory.
            filesInternalDir = new File(baseContext.getFilesDir() + DRESSAPP_V101_OLD_PATH_INTERNAL);
            Log.d("OLD INTERNAL PATH", filesInternalDir.getAbsolutePath());
            Log.d("Restructure", "Exists old directory? " + filesInternalDir.exists());
            if (!filesInternalDir.exists()) {
                return false;
            }
            File newDirectoryFile = new File(baseContext.getFilesDir() + DRESSAPP_INTERNAL_DIR_PATH + userToken);
            newDirectoryFile.mkdirs();
            boolean isRenamed = filesInternalDir.renameTo(newDirectoryFile);
            Log.d("Restructure", "Is renamed? " + isRenamed);
            if (isRenamed) {
                ImageManager.fixOldImagesPath(baseContext);
            }
            //Add .nomedia in UserToken folder...
            try {
                File file = new File(newDirectoryFile, ".nomedia");
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

	/**
	 * For every garment whose computed image path does not exist, this keeps only the file name of
	 * its stored image and saves it. It then searches the other category folders under the user
	 * folder for a file of that name and moves the first match into the garment's own category
	 * folder. For example, a category 3 garment stored as "old/x.png" becomes "x.png", and
	 * abc/7/x.png is renamed to abc/3/x.png.
	 */
	public static void fixOldImagesPath(Context baseContext) {
		ArrayList<ModelCategoria> catPrenda = DataHelper.retrieveCategorias("categoria_prenda");
		for (ModelCategoria categoria : catPrenda) {
			ArrayList<ModelPrenda> prendas = DataHelper.retrievePrendasByCat(String.valueOf(categoria.getIdCategoria()));
			for (ModelPrenda prenda : prendas) {
				String path = ImageManager.getPrendaImagePath(baseContext, prenda);
				File file = new File(path);
				if (!file.exists()) {
					String imageName = file.getName();
					prenda.setImagen(imageName);
					DataHelper.updatePrenda(prenda, false);
					path = ImageManager.getPrendaImagePath(baseContext, prenda);
					File targetFile = new File(path);
					String parentDirectory = targetFile.getParent();
					File directory = new File(parentDirectory);
					// Going two levels up from the target file gives the user folder, whose
					// subfolders are the categories.
					String rootImages = directory.getParent();
					File rootImagesDir = new File(rootImages);
					boolean found = false;
					for (String dirPath : rootImagesDir.list()) {
						dirPath = rootImages + File.separatorChar + dirPath;
						// The garment's own category folder is skipped, because the file is
						// already known to be missing there.
						if (!dirPath.equalsIgnoreCase(parentDirectory)) {
							File dir = new File(dirPath);
							if (dir.isDirectory()) {
								for (File imageFile : dir.listFiles()) {
									// Names must match exactly, including case, and the two found
									// checks stop both loops after the first match.
									if (imageFile.getName().equals(imageName)) {
										imageFile.renameTo(targetFile);
										found = true;
									}
									if (found) {
										break;
									}
								}
							}
						}
						if (found) {
							break;
						}
					}
				}
			}
		}
	}
    
    /**
     * Makes the same storage choice as getImageDirectoryPath but stops at the user folder and
     * writes no .nomedia.
     */
    public static String getUserDirectory(Context baseContext, String userToken) {
        String directoryPath;

        if (ImageManager.checkExternalStorage() != 0) {
            File rootDirectory = Environment.getExternalStorageDirectory();
            filesExternalDir = new File(rootDirectory.getAbsolutePath() + DRESSAPP_EXTERNAL_DIR_PATH + userToken);
            filesExternalDir.mkdirs();
            directoryPath = filesExternalDir.getAbsolutePath();
        } else {
            filesInternalDir = new File(baseContext.getFilesDir() + DRESSAPP_INTERNAL_DIR_PATH + userToken);
            filesInternalDir.mkdirs();
            directoryPath = filesInternalDir.getAbsolutePath();
        }

        return directoryPath;
    }

    /**
     * The file name is the MD5 of the Android ID joined with the current time in milliseconds,
     * plus ".png", placed in the category folder. Both branches build it the same way, because
     * getImageDirectoryPath makes the storage choice again itself.
     */
    public static String getNewImagePath(Context baseContext, String userToken, String imageCategory) {
        //Primero obtenemos el UID del terminal.
        String deviceId = Settings.Secure.getString(baseContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String newImagePath;

        if (ImageManager.checkExternalStorage() != 0) {
            filesExternalDir = new File(ImageManager.getImageDirectoryPath(baseContext, userToken, imageCategory));
            newImagePath = filesExternalDir.getAbsolutePath() + "/" + MD5.encodeMD5(deviceId + System.currentTimeMillis());
        } else {
            filesInternalDir = new File(ImageManager.getImageDirectoryPath(baseContext, userToken, imageCategory));
            newImagePath = filesInternalDir.getAbsolutePath() + "/" + MD5.encodeMD5(deviceId + System.currentTimeMillis());
        }

        return newImagePath + ".png";
    }

    /**
     * Returns 1 when mounted read-write, 2 when read-only and 0 otherwise; callers only compare
     * the result with 0.
     */
    private static int checkExternalStorage() {
        String externalStorageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            return 1;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
            return 2;
        }
        return 0;
    }

    public static String getPrendaImagePath(Context baseContext, ModelPrenda prenda) {
        // A fixed fallback token is used when no user is signed in, so a path can always be built.
        String userToken = "default@app.example";

        if (ControllerApplication.INSTANCE.getCurrentUser() != null) {
            userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
        }
        return getImageDirectoryPath(baseContext, userToken, prenda.getIdCategoria()) + "/" + prenda.getImagen();
    }

    /**
     * Decodes the file once in full to measure it, recycles that bitmap, then decodes it again
     * with inSampleSize set to the computed scale minus one. Returns null for a null garment, a
     * missing file or a first decode that fails.
     */
    public static Bitmap decodeFile(Context baseContext, ModelPrenda prenda, int requiredSize) {
        try {
            if (prenda != null) {
                File f = new File(getPrendaImagePath(baseContext, prenda));
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
                if (b != null) {
                    int scale = calculateInSampleSize(b, requiredSize);
                    b.recycle();
                    // Decode with inSampleSize
                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    // For example, an 800x600 image with requiredSize 200 gets scale 4, so
                    // inSampleSize 3.
                    o2.inSampleSize = scale - 1;
                    return BitmapFactory.decodeStream(new FileInputStream(f),
                            null, o2);
                }
            }

            return null;
        } catch (FileNotFoundException e) {
            return null;
        }

    }

    /**
     * Halves both sides until either one drops below requiredSize, doubling scale each time, so it
     * returns 1 when a side is already smaller. For example, 800x600 with 200 goes to 400x300
     * (scale 2), then 200x150 (scale 4), and stops because 150 is less than 200.
     */
    public static int calculateInSampleSize(Bitmap b, int requiredSize) {
        int width_tmp = b.getWidth();
        int height_tmp = b.getHeight();

        int scale = 1;

        while (true) {
            if (width_tmp < requiredSize || height_tmp < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        return scale;
    }

    /**
     * Reads the whole file into one array the size of the file and returns it as Base64 with the
     * default line wrapping. A failure to open or read leaves the result as the empty string.
     */
    public static String encodeToBase64(String imagePath) {
        String base64String = "";
        File f = new File(imagePath);
        RandomAccessFile imageAccessFile;
        try {
            imageAccessFile = new RandomAccessFile(f, "r");
            byte[] imageFile = new byte[(int) f.length()];
            imageAccessFile.read(imageFile);
            imageAccessFile.close();
            base64String = Base64.encodeToString(imageFile, Base64.DEFAULT);
        } catch (FileNotFoundException e1) {
            base64String = "";
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return base64String;
    }

    /**
     * Lays garments out in rows of three cells, each a third of the control size minus 5 pixels,
     * with a 5 pixel step between them. With 300x300 controls the cells are 95x95 and x moves 100
     * at a time. More than nine garments make the canvas taller, one row per three garments
     * rounded up: ten garments at height 300 give 4 rows of 100, so 400.
     */
    public static Bitmap generateMultiselectionImage(Context baseContext, ArrayList<ModelPrenda> prendas,
                                                     int controlsWidth, int controlsHeight) {
        int maskWidth = (controlsWidth / 3) - 5;
        int maskHeight = (controlsHeight / 3) - 5;

        if (prendas.size() > 9) {
            if (prendas.size() % 3 == 0) {
                controlsHeight = (prendas.size() / 3) * (controlsHeight / 3);
            } else {
                controlsHeight = ((prendas.size() / 3) + 1) * (controlsHeight / 3);
            }
        }

        Bitmap viewBgrnd = Bitmap.createBitmap(controlsWidth, controlsHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(viewBgrnd);

        Paint paint = new Paint();

        // The new bitmap is first cleared to transparent, then drawing switches to normal
        // source-over blending.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        int x = 0, y = 0, counter = 0;

        for (ModelPrenda prenda : prendas) {
            // Each image is decoded using the full control width as its required size.
            Bitmap image = ImageManager.decodeFile(baseContext, prenda, controlsWidth);
            if (image != null) {
                if (image.getWidth() > 0 && image.getHeight() > 0) {
                    int height;
                    int width;
                    int paddingTop;
                    int paddingLeft;
                    Bitmap bitmap;

                    height = image.getHeight();
                    width = image.getWidth();
                    paddingTop = 0;
                    paddingLeft = 0;

                    // The longer side fills the cell and the other side is scaled to match, less
                    // 5, then centred. For example, a 400x800 image in a 95 cell becomes 42x95
                    // with a left padding of 26.
                    if (height > width) {
                        width = (int) (((float) width / (float) height) * maskHeight) - 5;
                        height = maskHeight;
                        paddingLeft = (maskWidth - width) / 2;
                    } else {
                        height = (int) (((float) height / (float) width) * maskWidth) - 5;
                        width = maskWidth;
                        paddingTop = (maskHeight - height) / 2;
                    }

                    bitmap = Bitmap.createScaledBitmap(image, width, height, true);

                    canvas.drawBitmap(bitmap, x + paddingLeft, y + paddingTop, paint);

                    // Only images that were drawn move the grid forward, so skipped garments leave
                    // no gaps. Every third image starts a new row.
                    x += maskWidth + 5;
                    counter++;
                    if (counter % 3 == 0) {
                        x = 0;
                        y += maskHeight + 5;
                    }
                    // Both temporary bitmaps are recycled after drawing; the caller gets the
                    // composed bitmap.
                    bitmap.recycle();
                    image.recycle();
                }
            }
        }
        return viewBgrnd;
    }
    
    /**
     * Keeps only the file name of a calendar entry's stored image and places it in the folder for
     * category "10" of the current user, or of the default token. For example, "/old/dir/a.png"
     * becomes that folder plus "/a.png".
     */
    public static String processCalendarOldPathName(Context baseContext, ModelFechaNotaConjunto mfnc) {
    	String imageName = mfnc.getImagen();
    	File file = new File(imageName);
    	imageName = file.getName();
    	String userToken = "default@app.example";
        if (ControllerApplication.INSTANCE.getCurrentUser() != null) {
            userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
        }
        String path = ImageManager.getImageDirectoryPath(baseContext, userToken, "10");
        path = path + File.separator + imageName;
    	return path;
    }
}
