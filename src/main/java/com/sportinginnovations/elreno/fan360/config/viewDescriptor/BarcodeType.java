/*
 * Maps each barcode format name to the matching Play services vision Barcode constant, so a format
 * chosen by name yields the int that the vision library uses.
 */
package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * The barcode formats a loyalty card may carry.
 */
public enum BarcodeType {
    AZTEC(Barcode.AZTEC),
    CODABAR(Barcode.CODABAR),
    CODE_39(Barcode.CODE_39),
    CODE_93(Barcode.CODE_93),
    CODE_128(Barcode.CODE_128),
    DATA_MATRIX(Barcode.DATA_MATRIX),
    EAN_8(Barcode.EAN_8),
    EAN_13(Barcode.EAN_13),
    ITF(Barcode.ITF),
    PDF417(Barcode.PDF417),
    QR_CODE(Barcode.QR_CODE),
    UPC_A(Barcode.UPC_A),
    UPC_E(Barcode.UPC_E);

    /**
     * Fixed per constant when the enum loads; read back through getBarcodeType.
     */
    private final int mBarcodeType;

    BarcodeType(int barcodeType) {
        mBarcodeType = barcodeType;
    }

    /** @return the Play services barcode format */
    public int getBarcodeType() {
        return mBarcodeType;
    }
}
