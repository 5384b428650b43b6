/*
 * One grading option pairing a label with an integer score.
 */
package com.cynovio.qomo.models;

public class Grading {
    public String label;
    public int score;
}
