/*
 * Maps font names to paths in two registries, system and user. loadFontFiles fills both from the
 * font directory by decoding each file with the shared FontNameCipher and sorting it by the
 * cipher's encrypted flag and version. createTypeface triggers that scan lazily and builds a
 * Typeface from assets for paths under "fonts/", or from the file otherwise. getTypeface looks in
 * the system map before the user map, so a name present in both resolves to the system entry.
 */
package app.misc;

import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import app.font.FontNameCipher;

public class FontManager {
   public static final int TYPE_SYSTEM = 0; //系统字体
   public static final int TYPE_USER = 1;   //用户字体
   public static final int TYPE_RESERVED = 2;

   /**
    * Encrypted fonts become user fonts only when their decoded version is below this value.
    */
   public static final int FTF_VERSION_LIMIT = 6763;
   /**
    * 2 * 1024 * 1024 = 2,097,152 bytes; ".ftf.ttf" files that fail the user-font test and are at
    * or under this size are deleted.
    */
   public static final int MAX_FTF_SIZE = 2 * 1024 * 1024;

   public FontNameCipher decoder = new FontNameCipher();
   public ArrayMap<String, String> systemFonts  = new ArrayMap<>();
   public ArrayMap<String, String> userFonts = new ArrayMap<>();

   public static FontManager instance = null;

   public FontManager() {}

   public static FontManager getInstance() {
       if(instance == null) {
           instance = new FontManager();
       }
       return instance;
   }

   public boolean hasFont(String name) {
       return TextUtils.isEmpty(name) == false &&
               (systemFonts.containsKey(name) || userFonts.containsKey(name));
   }

   /**
    * Returns "" for an empty path or a thrown error; anything else decode returns, null included,
    * is passed on.
    */
   public String decodeFontName(String path) {
       if (TextUtils.isEmpty(path)) {
           return "";
       }
       try {
           return decoder.decode(path);
       } catch (Throwable e) {
           LOG.e(e);
       }
       return "";
   }
   /**
    * System names come first; a name in both maps appears twice.
    */
   public List<String> listFontNames() {
       ArrayList<String> lst = new ArrayList<>();
       lst.addAll(systemFonts.keySet());
       lst.addAll(userFonts.keySet());
       return lst;
   }
   /**
    * Returns a copy so callers can't change the registry, and null instead of an empty copy; types
    * other than TYPE_USER read the system map.
    */
   public ArrayMap<String, String> copyFontMap(int type) {
       ArrayMap<String, String> map = mapForType(type);
       if (map != null && !map.isEmpty()) {
           return new ArrayMap<>(map);
       }
       return null;
   }
   public Typeface getTypeface(String name) {
       Typeface face =  createTypeface(name, TYPE_SYSTEM);
       if(face == null) {
           face = createTypeface(name, TYPE_USER);
       }
       return face;
   }
   public Typeface createTypeface(String name, int type) {
       if (TextUtils.isEmpty(name)) {
           return null;
       }

       // After any scan the system map holds at least the default entry added at its end, so this
       // lazy scan runs only while nothing has been loaded or added.
       if (systemFonts.size() < 1 && userFonts.size() < 1L) {
           loadFontFiles();
       }

       ArrayMap<String, String> map = mapForType(type);
       String defaultPath = null;
       defaultPath = map.get(name);
       // Also taken for the default entry, whose stored path is null, so it yields no Typeface.
       if (defaultPath == null) {
           return null;
       }
       Typeface typeface = null;
       try {
           if (defaultPath.startsWith("fonts/")) {
               typeface = Typeface.createFromAsset(APP.getAppContext().getAssets(), defaultPath);
           } else {
               typeface = Typeface.createFromFile(defaultPath);
           }
       } catch (Exception e) {
           // A font that fails to load is logged and null is returned.
           LOG.e(e);
       }
       return typeface;
   }

    public static FontNameCipher getDecoder(FontManager manager) {
        return manager.decoder;
    }
   /**
    * The FilenameFilter is used only for its side effects: accept runs once per entry and returns
    * false, and the list result is discarded.
    */
   public void loadFontFiles() {
       if (userFonts != null) {
           userFonts.clear();
       }
       if (systemFonts != null) {
           systemFonts.clear();
       }

       String fontPath = PATH.getFontDir();
       File dir = new File(fontPath);
       if (dir.exists()) {
           dir.list(new FilenameFilter() {
                String filePath = null;
                String fontKey = null;

                @Override
                public boolean accept(File parent, String name) {
                    File file = new File(parent, name);
                    if(file.isFile()) {
                        filePath = parent + "/" + name;
                        try {
                            // getVersion and isEncrypted are read right after decode on the same
                            // shared decoder, so this order must stay; a throwing file is skipped
                            // by the catch below.
                            fontKey = decoder.decode(filePath);
                            if (fontKey == null) {
                                return true;
                            }
                            long version = decoder.getVersion();
                            if (decoder.isEncrypted() && version < FTF_VERSION_LIMIT) {
                                if (filePath.endsWith(".ftf.ttf")) {
                                    // Drops the trailing ".ttf": "dir/a.ftf.ttf" is renamed on
                                    // disk to "dir/a.ftf" and registered under that path.
                                    String realFilePath = filePath.substring(0, filePath.length() - ".ttf".length());
                                    FILE.rename(filePath, realFilePath);
                                    filePath = realFilePath;
                                }
                                userFonts.put(fontKey, filePath);
                            } else if (filePath.endsWith(".ftf.ttf") && file.length() <= MAX_FTF_SIZE) {
                                // 不满足版本要求的小体积ftf字体直接删除
                                file.delete();
                            } else {
                                systemFonts.put(fontKey, filePath);
                            }

                        } catch (Exception e) {
                            // ignore them.
                        }
                    }
                    return false;
                }
            });

        }
       if (systemFonts != null) {
           // Added after every scan, even when the directory is missing; its null path makes
           // createTypeface return null for it.
           systemFonts.put("系统默认", null);
       }
    }

    public void addSystemFont(String fontName, String path) {
       addFont(fontName, path, TYPE_SYSTEM);
    }

    public void addFont(String fontName, String path, int type) {
        ArrayMap<String, String> map = mapForType(type);
        // Replaces any path already stored under fontName.
        map.put(fontName, path);
    }

    public static ArrayMap getSystemFonts(FontManager manager) {
        return manager.systemFonts;
    }

    public static ArrayMap getUserFonts(FontManager manager) {
        return manager.userFonts;
    }

    private ArrayMap<String, String> mapForType(int type) {
        ArrayMap<String, String> map;
        switch(type) {
            case TYPE_USER:
                map = userFonts;
                break;
            default:
                map = systemFonts;
                break;
        }
        return map;
    }
}
