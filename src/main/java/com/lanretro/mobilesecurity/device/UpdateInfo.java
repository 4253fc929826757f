package com.lanretro.mobilesecurity.device;

/*
 * Wrapper class to carry around info about updates. 
 */
final class UpdateInfo {

    /**
     * Plain mutable holder; every field stays null until it is assigned.
     */
    public String title;
    public String url;
    public String description;

}
