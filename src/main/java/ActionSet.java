import java.io.DataInputStream;
import java.io.IOException;

/**
 * One animation type: sheets, parts, frames with boxes, and actions, read from "<typeName>.anj".
 * AnimPlayer reads the magic 'a' 'j' '2' 0; read() takes the rest from owner.stream, big-endian:
 *
 * <pre>
 * u8  imageCount,  then imageCount x UTF sheet name (loaded through ImageStore.loadImage)
 * u16 partCount,   then partCount x { u8 sheet slot; s16 srcX, srcY, width, height }
 * u16 frameCount,  then frameCount x {
 *         s16 offsetX, offsetY                      (added to the actor's bottom centre)
 *         u8 parts, then parts x { u8 part; s8 x, y; u8 flags }   (flags 0xF0 mirror, 0x0F flip)
 *         u8 boxes, then boxes x { u8 type; s16 x, y, width, height } (centred; type 51 attacks) }
 * u16 actionCount, then actionCount x { s16 id; u8 frames, then frames x { u16 frame; u16 startTick } }
 * </pre>
 *
 * tools/anj.py writes these files.
 */
public final class ActionSet {
    /**
     * The stream belongs to this owner; read() takes all its input from owner.stream and keeps no
     * other reference to it.
     */
    private AnimPlayer owner;
    public int imageCount;
    public int[] imageIds;
    public byte[] partImageSlot;
    public short[] partSrcX;
    public short[] partSrcY;
    public short[] partWidth;
    public short[] partHeight;
    public short[] frameOffsetX;
    public short[] frameOffsetY;
    public short[] framePartCount;
    public byte[][] frameParts;
    public byte[][] framePartX;
    public byte[][] framePartY;
    public byte[][] framePartFlags;
    public short[] frameMarkerCount;
    public short[][] frameMarkers;
    public short[][] hitX;
    public short[][] hitY;
    public short[][] hitW;
    public short[][] hitH;
    public int actionCount;
    public short[] actionIds;
    public short[] actionFrameCount;
    public short[][] actionFrames;
    public short[][] actionFrameTimes;

    /** id is the type's Angles.typeIds entry; AnimPlayer keeps it for reuse, read() needs only the stream. */
    public ActionSet(AnimPlayer owner, int id) {
        // id is not stored, so two ActionSets built from different ids behave the same until
        // read() fills them.
        this.owner = owner;
    }

    /** Called once per scene load; read() keeps no state between types, so there is nothing to clear. */
    public static void reset() {
    }

    public void read() throws IOException {
        DataInputStream in = this.owner.stream;
        // At most 255 sheets. imageIds holds ImageStore handles in file order, and partImageSlot
        // indexes into this array.
        this.imageCount = in.readUnsignedByte();
        this.imageIds = new int[this.imageCount];
        for (int i = 0; i < this.imageCount; i++) {
            this.imageIds[i] = ImageStore.loadImage(in.readUTF());
        }
        // n is reused: first as the part count, then as the frame count.
        int n = in.readUnsignedShort();
        this.partImageSlot = new byte[n];
        this.partSrcX = new short[n];
        this.partSrcY = new short[n];
        this.partWidth = new short[n];
        this.partHeight = new short[n];
        for (int i = 0; i < n; i++) {
            // readByte is signed, so a slot above 127 comes back negative unless it is masked with
            // 0xFF.
            this.partImageSlot[i] = in.readByte();
            this.partSrcX[i] = in.readShort();
            this.partSrcY[i] = in.readShort();
            this.partWidth[i] = in.readShort();
            this.partHeight[i] = in.readShort();
        }
        n = in.readUnsignedShort();
        this.frameOffsetX = new short[n];
        this.frameOffsetY = new short[n];
        this.framePartCount = new short[n];
        this.frameParts = new byte[n][];
        this.framePartX = new byte[n][];
        this.framePartY = new byte[n][];
        this.framePartFlags = new byte[n][];
        this.frameMarkerCount = new short[n];
        this.frameMarkers = new short[n][];
        this.hitX = new short[n][];
        this.hitY = new short[n][];
        this.hitW = new short[n][];
        this.hitH = new short[n][];
        // Fields are read strictly in file order. Reading one field too many or too few shifts
        // every later frame and action.
        for (int f = 0; f < n; f++) {
            this.frameOffsetX[f] = in.readShort();
            this.frameOffsetY[f] = in.readShort();
            // The count is 0..255, kept as a short. A count of 0 gives empty arrays rather than
            // null, so loops over a frame need no null check.
            int k = this.framePartCount[f] = (short) in.readUnsignedByte();
            this.frameParts[f] = new byte[k];
            this.framePartX[f] = new byte[k];
            this.framePartY[f] = new byte[k];
            this.framePartFlags[f] = new byte[k];
            for (int j = 0; j < k; j++) {
                // x and y are signed offsets of -128..127 from the frame origin.
                this.frameParts[f][j] = in.readByte();
                this.framePartX[f][j] = in.readByte();
                this.framePartY[f][j] = in.readByte();
                this.framePartFlags[f][j] = in.readByte();
            }
            k = this.frameMarkerCount[f] = (short) in.readUnsignedByte();
            this.frameMarkers[f] = new short[k];
            this.hitX[f] = new short[k];
            this.hitY[f] = new short[k];
            this.hitW[f] = new short[k];
            this.hitH[f] = new short[k];
            for (int j = 0; j < k; j++) {
                // The box type is kept as 0..255 so that types such as 51 compare without sign
                // trouble.
                this.frameMarkers[f][j] = (short) in.readUnsignedByte();
                this.hitX[f][j] = in.readShort();
                this.hitY[f][j] = in.readShort();
                this.hitW[f][j] = in.readShort();
                this.hitH[f][j] = in.readShort();
            }
        }
        this.actionCount = in.readUnsignedShort();
        this.actionIds = new short[this.actionCount];
        this.actionFrameCount = new short[this.actionCount];
        this.actionFrames = new short[this.actionCount][];
        this.actionFrameTimes = new short[this.actionCount][];
        for (int a = 0; a < this.actionCount; a++) {
            this.actionIds[a] = in.readShort();
            int k = this.actionFrameCount[a] = (short) in.readUnsignedByte();
            this.actionFrames[a] = new short[k];
            this.actionFrameTimes[a] = new short[k];
            for (int j = 0; j < k; j++) {
                // Both u16 values are stored as shorts. Values up to 32767 come back unchanged;
                // larger ones read negative unless masked with 0xFFFF.
                this.actionFrames[a][j] = (short) in.readUnsignedShort();
                this.actionFrameTimes[a][j] = (short) in.readUnsignedShort();
            }
        }
    }
}
