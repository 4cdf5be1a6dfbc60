// Stand-in for com.mzelzoghbi.zgallery.entities.ZColor (ZGallery; not served by any registry): only the members this app calls.
package com.mzelzoghbi.zgallery.entities;

/**
 * Colours the gallery accepts for its title and background.
 */
public enum ZColor {
    BLACK, WHITE
}
