package com.sportinginnovations.fan360;

import java.util.ArrayList;
import java.util.Map;

/**
 * A photo gallery: its title by language tag and its photos.
 */
public class Gallery {
    public Map<String, String> title;
    public ArrayList<Photo> photos;
}
