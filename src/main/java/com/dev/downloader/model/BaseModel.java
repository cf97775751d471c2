/*
 * Holds a download model's region number; isOversea is true for any value above 0.
 */
package com.dev.downloader.model;

/** What every download model shares: its region (ConfigConst's: 0 or less domestic, above 0 oversea). */
public class BaseModel {
    public int region;

    public boolean isOversea() {
        return region > 0;
    }
}
