package com.draritor.ui;

/** Opened by the menu's Events tile: the same plain screen as Audio, under its own title. */
public class Events extends Audio {
}
