package unnamed;

/**
 * One step over the words of a CipherState; the two byte arrays are the block in and out.
 */
interface BlockTransform {
    /**
     * Returns nothing, so the result reaches the caller only through out.
     */
    void transform(byte[] in, byte[] out);
}
