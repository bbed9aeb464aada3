package cn.bingoogolapple.qrcode.core;

/**
 * Stand-in for BGA QRCode's BarcodeType: which family of codes the scanner looks for.
 * ONE_DIMENSION: product and shipping bar codes; HIGH_FREQUENCY: QR code plus the common bar codes.
 */
public enum BarcodeType {
    /**
     * BGA's BarcodeType has more values, such as ALL, TWO_DIMENSION and CUSTOM; this stub keeps
     * only these two.
     */
    ONE_DIMENSION,
    HIGH_FREQUENCY
}
