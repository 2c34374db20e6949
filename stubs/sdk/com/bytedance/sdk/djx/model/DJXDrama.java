// Stand-in for the drama SDK's drama record; filled from the stand-in's catalog
// (stubs/sdk-assets/com/bytedance/sdk/djx/catalog.json).
package com.bytedance.sdk.djx.model;

public final class DJXDrama {
    public long id;
    public String title;
    public String coverImage;
    /** Category name. */
    public String type;
    public String desc;
    /** Number of episodes. */
    public int total;
    /** Episode last played (1-based). */
    public int index = 1;
    public int favoriteCount;
    public long actionTime;
    public String scriptName;
    public String scriptAuthor;
    /** 0 = complete, 1 = still airing. */
    public int status;
    public boolean isPotential;
    public boolean isFavor;
    public String icpNumber;
    public int freeSet;
    public int levelLabel;
}
