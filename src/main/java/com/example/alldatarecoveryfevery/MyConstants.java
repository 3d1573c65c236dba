/*
 * Groups string keys, numeric codes and folder paths as constants in nested interfaces, where
 * every field is implicitly public, static and final, so any class can read them by qualified name
 * without implementing anything.
 */
package com.example.alldatarecoveryfevery;

public interface MyConstants {

    interface IntentType{
        String TYPE = "TYPE";
        String FOLDER = "FOLDER";
    }

    interface ItemSelected {
        int IMAGE = 1;
        int VIDEO = 2;
        int AUDIO = 3;
        int DOCUMENT = 4;
    }

    interface CategoriesNavigation {
        int NAV_TO_FOLDER = 1;
        int NAV_TO_RECOVERED = 2;
    }

    interface FilePath{
        String IMAGES_PATH = "/Data Recovery/Photos";
        String VIDEOS_PATH = "/Data Recovery/Videos";
        String AUDIOS_PATH = "/Data Recovery/Audios";
        String DOCS_PATH = "/Data Recovery/Documents";
    }

    interface ScannedFilesNavigation{
        int BACK = 1;
        int RECOVERED = 2;
    }


}
