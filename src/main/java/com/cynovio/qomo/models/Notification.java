/*
 * Notification content made of a title, photo reference, time and text, all strings.
 */
package com.cynovio.qomo.models;

public class Notification {

    public String title;
    public String photo;
    public String time;
    public String text;
}
