/*
 * Loads a binary scene file from the resources into static tables and paints its tile layers,
 * either tile by tile or through a per-layer off-screen ring buffer. initScreen must run first to
 * fix the screen size and create the shared cell result. loadMap then reads a little-endian
 * header, image names, tile layers, a cell map and sprite records in that order, handing image
 * names to ImageStore and counting sprite kinds into LevelManager. setLayerBuffered, which needs
 * layers from loadMap, gives a layer its buffer; paintLayer then redraws or scrolls that buffer by
 * one tile strip and blits it in four pieces. All state is static, so one map is held at a time
 * and release drops it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneMap {
    private static final String FILE_EXT = ".sce";
    private static final String FILE_DIR = "/";

    /**
     * Size of the loaded file and the read cursor into data; every read helper advances readPos by
     * the bytes it consumes.
     */
    private static int dataLength, readPos;
    private static byte[] data;
    /**
     * Each read helper also keeps the last value it returned in the matching field here.
     */
    private static byte lastByte;
    private static short lastShort;
    private static int lastInt;
    private static String lastString;
    private static short layerFlags;
    /**
     * Tile counts of each layer across and down, read per layer in readLayers.
     */
    private static int[] layerCols, layerRows;
    private static int screenWidth, screenHeight;
    /**
     * Tiles needed to cover the screen plus one extra, so a partly scrolled view still has its far
     * edge filled; with 16-pixel tiles on 240 by 320 this is 16 by 21.
     */
    private static int viewCols, viewRows;
    private static byte[][] cellMap;
    private static int imageCount;
    private static String[] imageNames;
    /**
     * ImageStore ids, parallel to imageNames.
     */
    private static int[] imageIds;
    private static String[] previousImageNames;
    private static boolean[] layerWrapX, layerWrapY;
    /**
     * Points at cellResult after each getCell call, so the next call overwrites what it sees.
     */
    private static int[] cellInfo;
    private static int drawX, drawY;
    /**
     * A null image means the layer is painted tile by tile; an image with a null Graphics forces a
     * full buffer redraw on the next paint.
     */
    private static Graphics[] layerGraphics;
    private static Image[] layerImages;
    /**
     * View tile column and row at the last buffered paint, used to tell a one-tile scroll from a
     * jump.
     */
    private static int[] lastCol, lastRow;
    /**
     * Buffer slot holding the top-left visible tile of each layer; the buffer is a ring, so
     * visible column i sits in slot (offsetCol + i) mod viewCols.
     */
    private static int[] offsetCol, offsetRow;
    /**
     * Scratch values for the strip being redrawn; tmpCol also holds the new world row during the
     * row step.
     */
    private static int tmpCol, tmpRow;
    private static int curCol, curRow;
    private static int[] cellResult;
    /**
     * Per layer, indexed [column][row]: the ImageStore id or -1 for an empty cell, and the source
     * tile column and row within that image.
     */
    private static short[][][] layerTiles;
    private static byte[][][] layerSourceCols;
    private static byte[][][] layerSourceRows;
    private static int backgroundColor;
    private static Runtime runtime;
    private static long freeMemory;
    public static int spriteCount;
    /**
     * Sprite records in file order; the attr arrays are parallel per sprite and per attribute, and
     * only the array matching an attribute's type holds its value.
     */
    public static short[] spriteTypes;
    public static int[] spriteX, spriteY;
    public static int[] attrCounts;
    public static short[][] attrKeys;
    public static short[][] attrTypes;
    public static byte[][] attrBytes;
    public static short[][] attrShorts;
    public static int[][] attrInts;
    public static String[][] attrStrings;
    public static int layerCount;
    public static int mapWidth, mapHeight;
    public static byte tileWidth, tileHeight;

    public static void initScreen(int width, int height) {
        // The screen is fixed at 240 by 320 whatever size is passed; viewCols and viewRows in
        // loadMap are derived from these.
        SceneMap.screenWidth = 240;
        SceneMap.screenHeight = 320;
        // cellResult is shared by every getCell call, so this must run before any painting.
        cellResult = new int[3];
        backgroundColor = 0;
    }

    public static void loadMap(String name) {
        // The old names are kept so readImageNames can release them before loading the new set.
        previousImageNames = imageNames;
        int[] previousIds = imageIds;
        imageNames = null;
        imageIds = null;

        // step records how far the read got, for the log message if it fails.
        int step = 0;
        try {
            // A missing resource gives a null stream, reported below like any other read failure.
            InputStream in = "".getClass().getResourceAsStream(FILE_DIR + name + FILE_EXT);
            if (in == null) {
                throw new IOException();
            }
            DataInputStream stream = new DataInputStream(in);
            step = 1;
            // The stream's available count is taken as the file size, and the whole file is read
            // into data in one call.
            dataLength = stream.available();
            step = 2;
            data = new byte[dataLength];
            step = 3;
            stream.read(data, 0, dataLength);
            stream.close();
        }
        catch (IOException e) {
            System.out.println("debug==" + step + "  " + name + FILE_EXT +
                               " not exist!");
            // The previous map stays loaded, so its images are still released by release or the
            // next load.
            imageNames = previousImageNames;
            imageIds = previousIds;
            return;
        }
        System.out.println("load map is ok!!!");
        // Header, little-endian: map width and height as ints, tile width and height as bytes,
        // then a short of flags.
        readPos = 0;
        mapWidth = readInt();
        mapHeight = readInt();
        tileWidth = readByte();
        tileHeight = readByte();
        // Example: 240 wide with 16-pixel tiles gives (240 + 15) / 16 + 1 = 16 columns, one more
        // than the 15 that fit.
        viewCols = (screenWidth + tileWidth - 1) / tileWidth + 1;
        viewRows = (screenHeight + tileHeight - 1) / tileHeight + 1;
        // Divided by 16 here, so the cell map and getTile work in units of 16 of the header value,
        // whatever the tile size.
        mapWidth = mapWidth >> 4;
        mapHeight = mapHeight >> 4;
        layerFlags = readShort();
        // Bits 0 to 3 of the flags each add one tile layer; flags 0x5 give two layers.
        layerCount = 0;
        if ( (layerFlags & 0x1) == 1) {
            layerCount++;
        }
        if ( (layerFlags & 0x2) == 2) {
            layerCount++;
        }
        if ( (layerFlags & 0x4) == 4) {
            layerCount++;
        }
        if ( (layerFlags & 0x8) == 8) {
            layerCount++;
        }
        // Sections follow in this order in the file: image names, tile layers when any of bits 0
        // to 3 is set, the cell map for bit 5, then sprites for bit 4.
        readImageNames();
        if ( (layerFlags & 0xF) != 0) {
            readLayers();
        }
        if ( (layerFlags & 32) == 32) {
            readCellMap();
        }
        if ( (layerFlags & 16) == 16) {
            readSprites();
        }
        // The raw bytes are dropped once parsed, so every read must finish before this.
        data = null;
    }

    /**
     * Frees image handles and drops all map arrays. After a failed load the handles are still the
     * previous map's.
     */
    public static void release() {
        // Uses imageCount and imageIds from the last successful readImageNames.
        for (int i = imageCount - 1; i >= 0; --i) {
            ImageStore.release(imageIds[i]);
            imageIds[i] = -1;
        }
        ImageStore.flush();
        layerCols = null;
        layerRows = null;
        cellMap = null;
        imageNames = null;
        previousImageNames = null;
        // cellResult is dropped too, so initScreen must run again before getCell is used.
        cellResult = null;
        cellInfo = null;
        layerTiles = null;
        layerSourceCols = null;
        layerSourceRows = null;
        layerWrapX = null;
        layerWrapY = null;
        spriteTypes = null;
        spriteX = null;
        spriteY = null;
        attrCounts = null;
        attrKeys = null;
        attrTypes = null;
        attrBytes = null;
        attrShorts = null;
        attrInts = null;
        attrStrings = null;
    }

    private static byte readByte() {
        // Returns the signed byte, so values above 127 come back negative.
        return lastByte = data[readPos++];
    }

    private static short readShort() {
        // Low byte first; adding 256 and masking turns each signed byte into 0 to 255. Bytes 0x34
        // then 0x12 give 0x1234, and the cast to short makes values from 0x8000 upward negative.
        return lastShort = (short) ((0xFF &
                                    (data[readPos++] + 256)) +
                                    ( (0xFF & (data[readPos++] + 256)) << 8));
    }

    private static int readInt() {
        // Four bytes, low first, assembled the same way as readShort.
        return lastInt = (0xFF & (data[readPos++] + 256)) +
            ( (0xFF & (data[readPos++] + 256)) << 8) +
            ( (0xFF & (data[readPos++] + 256)) << 16) +
            ( (0xFF & (data[readPos++] + 256)) << 24);
    }

    /**
     * Reads a fixed-width field of length bytes; the text ends at the first zero byte and the rest
     * of the field is skipped.
     */
    private static String readString(int length) {
        byte[] b = new byte[length];
        int i;
        for (i = 0; i < length; i++) {
            b[i] = readByte();
            if (b[i] == 0) {
                // Keeps the cursor on the field boundary: for length 32 and a zero at index 2,
                // three bytes are read and 29 skipped, 32 in all.
                readPos += length - 1 - i;
                break;
            }
        }
        // i counts the bytes before the zero, or equals length if none; String decodes them with
        // the platform default charset.
        return lastString = new String(b, 0, i);
    }

    private static void readImageNames() {
        imageCount = readInt();
        System.out.println("num=" + imageCount);
        imageNames = new String[imageCount];
        imageIds = new int[imageCount];
        // Old images are released by name before the new set is loaded.
        if (previousImageNames != null) {
            for (int i = previousImageNames.length - 1; i >= 0; --i) {
                ImageStore.releaseImage(previousImageNames[i]);
            }
        }

        for (int i = 0; i < imageCount; i++) {
            // Each name fills a 32-byte field; its position in this array is the image index that
            // tile entries refer to.
            imageNames[i] = readString(32);
            imageIds[i] = ImageStore.loadImage(imageNames[i]);
        }

        for (int i = 0; i < imageNames.length; i++) {
            System.out.println("mapImageName==" + imageNames[i]);
        }

        // Skips two bytes that follow the name table.
        readPos += 2;
    }

    private static void readLayers() {
        layerWrapX = new boolean[layerCount];
        layerWrapY = new boolean[layerCount];
        layerCols = new int[layerCount];
        layerRows = new int[layerCount];
        layerTiles = new short[layerCount][][];
        layerSourceCols = new byte[layerCount][][];
        layerSourceRows = new byte[layerCount][][];
        // Each layer starts with its column and row counts as ints, then one short per cell in
        // row-major order, while the arrays are indexed [column][row].
        for (int d = 0; d < layerCount; d++) {
            layerWrapX[d] = false;
            layerWrapY[d] = false;
            layerCols[d] = readInt();
            layerRows[d] = readInt();
            layerTiles[d] = new short[layerCols[d]][layerRows[d]];
            layerSourceCols[d] = new byte[layerCols[d]][layerRows[d]];
            layerSourceRows[d] = new byte[layerCols[d]][layerRows[d]];
            for (int i = 0; i < layerRows[d]; i++) {
                for (int j = 0; j < layerCols[d]; j++) {
                    short tileInfo = readShort();
                    // all bits of 0xF3FF set marks an empty cell
                    if ( (tileInfo & 0xF3FF) == 0xF3FF) {
                        layerTiles[d][j][i] = -1;
                    }
                    else {
                        // The compound assignment casts back to short, so this sets only bits 10
                        // and 11, which none of the masks below read; in the lookup, adding 65536
                        // cancels the sign extension of a negative short so that shifting by 12
                        // and masking 15 gives bits 12 to 15 as the image index.
                        tileInfo |= 0xFFFF0C00;
                        // The stored tile is the image id, not the file's image index; paintLayer
                        // uses it directly into ImageStore.images.
                        layerTiles[d][j][i] = (short) imageIds[ (tileInfo +
                            65536) >> 12 & 15];
                        // With 16-pixel tiles, 256 / 16 - 1 is 15, so the source column is the low
                        // four bits of the tile number; tile number 37 gives column 5.
                        layerSourceCols[d][j][i] = (byte) (tileInfo & 256 /
                            tileWidth - 1);
                        // With 16-pixel tiles this is (tileInfo & 1023) * 16 >> 8, the 10-bit tile
                        // number divided by 16: tile 37 gives row 2.
                        layerSourceRows[d][j][i] = (byte) ( (tileInfo & 1023) *
                            tileWidth >> 8);
                    }
                }
            }
        }
        // Buffers start unallocated, so every layer paints tile by tile until setLayerBuffered.
        layerGraphics = new Graphics[layerCount];
        layerImages = new Image[layerCount];
        lastCol = new int[layerCount];
        lastRow = new int[layerCount];
        offsetCol = new int[layerCount];
        offsetRow = new int[layerCount];
    }

    private static void readCellMap() {
        // One byte per cell, stored in the file row by row.
        cellMap = new byte[mapWidth][mapHeight];
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                cellMap[x][y] = readByte();
            }
        }
    }

    private static void readSprites() {
        // A count of zero ends the section with no arrays allocated.
        if ( (spriteCount = readInt()) == 0) {
            return;
        }
        spriteTypes = new short[spriteCount];
        spriteX = new int[spriteCount];
        spriteY = new int[spriteCount];
        attrCounts = new int[spriteCount];
        attrKeys = new short[spriteCount][];
        attrTypes = new short[spriteCount][];
        attrBytes = new byte[spriteCount][];
        attrShorts = new short[spriteCount][];
        attrInts = new int[spriteCount][];
        attrStrings = new String[spriteCount][];
        for (int i = 0; i < spriteCount; i++) {
            // Each record: type short, x and y ints, 36 skipped bytes, an attribute count int,
            // then the attributes.
            spriteTypes[i] = readShort();
            // Types 200 to 399 add to LevelManager.spriteTotal and types 10 to 99 add to
            // LevelManager.enemyTotal, which loadScene zeroes before loadMap and sizes its arrays from.
            if (spriteTypes[i] >= 200 && spriteTypes[i] <= 399) {
                LevelManager.spriteTotal++;
            }
            if (spriteTypes[i] >= 10 && spriteTypes[i] <= 99) {
                LevelManager.enemyTotal++;
            }
            spriteX[i] = readInt();
            spriteY[i] = readInt();
            readPos += 36;
            attrCounts[i] = readInt();
            attrKeys[i] = new short[attrCounts[i]];
            attrTypes[i] = new short[attrCounts[i]];
            attrBytes[i] = new byte[attrCounts[i]];
            attrShorts[i] = new short[attrCounts[i]];
            attrInts[i] = new int[attrCounts[i]];
            attrStrings[i] = new String[attrCounts[i]];
            for (int j = 0; j < attrCounts[i]; j++) {
                attrKeys[i][j] = readShort();
                attrTypes[i][j] = readShort();
                // The value type is the second short: 0 is a byte, 1 a short, 2 an int and 3 a
                // string; other types carry no payload. The first short is the property id.
                switch (attrTypes[i][j]) {
                    case 0:
                        attrBytes[i][j] = readByte();
                        break;
                    case 1:
                        attrShorts[i][j] = readShort();
                        break;
                    case 2:
                        attrInts[i][j] = readInt();
                        break;
                    case 3:
                        // The type is 3 here, so the length is 0 and no bytes are consumed.
                        attrStrings[i][j] = readString(attrTypes[i][j] - 3);
                }
            }
        }
    }

    private static int[] getCell(int layer, int x, int y) {
        // Without layers only slot 0 is set, to -1, which callers treat as an empty cell.
        if (layerTiles == null) {
            cellResult[0] = -1;
            return cellResult;
        }
        // Coordinates outside the layer wrap: with 10 columns, x = 23 gives 3 and x = -3 gives 10
        // + (-3) = 7.
        if (x >= layerCols[layer]) {
            x %= layerCols[layer];
        }
        else if (x < 0) {
            x = layerCols[layer] + x % layerCols[layer];
        }
        if (y >= layerRows[layer]) {
            y %= layerRows[layer];
        }
        else if (y < 0) {
            y = layerRows[layer] + y % layerRows[layer];
        }
        // The result array is shared, so callers must read it before the next getCell.
        cellResult[0] = layerTiles[layer][x][y];
        cellResult[1] = layerSourceCols[layer][x][y];
        cellResult[2] = layerSourceRows[layer][x][y];
        return cellResult;
    }

    public static byte getTile(int x, int y) {
        // Returns 0 when no cell map was loaded and -1 for coordinates outside it; x and y are in
        // the map units set by the shift in loadMap.
        if (cellMap == null) {
            return 0;
        }
        else if (x >= mapWidth || y >= mapHeight || x < 0 || y < 0) {
            return -1;
        }
        else {
            return cellMap[x][y];
        }
    }

    public static String getBackgroundImageName(int screenMode) {
        // screenMode is not used; the first image name is returned, or a single space when the map
        // lists no images.
        if (0 >= imageNames.length) {
            System.out.println(
                "index overflow when call sceneLibrary.getBGImageName");
            return " ";
        }
        else {
            return imageNames[0];
        }
    }

    public static void setLayerBuffered(int layer, boolean on) {
        if (on) {
            // Needs loadMap to have read layers, since layerImages is sized there. The need is the
            // buffer area times two: 16 by 21 tiles of 16 pixels is 256 by 336, so 172032 bytes.
            System.gc();
            runtime = Runtime.getRuntime();
            freeMemory = runtime.freeMemory();
            // With too little free memory no buffer is made and the layer keeps its current mode.
            if (freeMemory >
                viewCols * tileWidth * viewRows * tileHeight << 1) {
                System.out.println("Use " +
                                   (viewCols * tileWidth * viewRows * tileHeight << 1) +
                                   " Byte to create a " +
                                   viewCols * tileWidth + "*" +
                                   viewRows * tileHeight + " map buffer for layer " +
                                   layer);
                layerImages[layer] = null;
                layerImages[layer] = Image.createImage(viewCols * tileWidth,
                    viewRows * tileHeight);
                // A null Graphics makes the next paintLayer redraw the whole buffer.
                layerGraphics[layer] = null;
                // The ring origin starts mid-buffer; paintLayer fully redraws on first use because
                // layerGraphics is null.
                offsetCol[layer] = viewCols / 2;
                offsetRow[layer] = viewRows / 2;
            }
            else {
                System.out.println("Map buffer create failed. Need memory:" +
                                   (viewCols * tileWidth * viewRows * tileHeight << 1) +
                                   " byte / Current memory:" + freeMemory +
                                   " byte.");
            }
        }
        else {
            System.out.print("Close map buffer on layer " + layer);
            if (layerImages[layer] != null) {
                System.out.println(" and release " +
                                   (viewCols * tileWidth * viewRows * tileHeight << 1) +
                                   " Byte memory.");
            }
            else {
                System.out.println(".");
            }
            // With no image the layer goes back to painting tile by tile.
            layerImages[layer] = null;
            layerGraphics[layer] = null;
        }
    }

    public static void setBackgroundColor(int color) {
        // Used only to clear buffer slots; the unbuffered path fills nothing.
        backgroundColor = color;
    }

    public static void paintLayer(Graphics g, int layer, int viewX, int viewY) {
        // The clip is reset because each tile draw narrows it.
        g.setClip(0, 0, screenWidth, screenHeight);
        // Tile column and row of the view's top-left pixel.
        curCol = viewX / tileWidth;
        curRow = viewY / tileHeight;
        if (layerImages[layer] == null) {
            // Tiles start left of the screen by the pixel remainder: viewX = 37 with 16-pixel
            // tiles gives curCol 2 and drawX -5.
            drawX = -(viewX % tileWidth);
            for (int i = curCol; i < viewCols + curCol; i++) {
                // Columns outside a non-wrapping layer are skipped but still advance drawX.
                if (layerWrapX[layer] || (i >= 0 && i < layerCols[layer])) {
                    drawY = -(viewY % tileHeight);
                    for (int j = curRow; j < viewRows + curRow; j++) {
                        if (layerWrapY[layer] ||
                            (j >= 0 && j < layerRows[layer])) {
                            cellInfo = getCell(layer, i, j);
                            // The whole source image is drawn shifted so the clip shows only the
                            // wanted tile: source column 3 with 16-pixel tiles places the image 48
                            // pixels left of drawX.
                            if (cellInfo[0] >= 0 &&
                                ImageStore.images[cellInfo[0]] != null) {
                                g.setClip(drawX, drawY,
                                          tileWidth, tileHeight);
                                g.
                                    drawImage(ImageStore.images[cellInfo[0]],
                                              drawX -
                                              cellInfo[1] * tileWidth,
                                              drawY -
                                              cellInfo[2] * tileHeight,
                                              Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        drawY += tileHeight;
                    }
                }
                drawX += tileWidth;
            }
        }
        else {
            curCol = viewX / tileWidth;
            curRow = viewY / tileHeight;
            // A missing Graphics or a move of more than one tile in either direction redraws the
            // whole buffer; smaller moves update single strips.
            if (layerGraphics[layer] == null ||
                Math.abs(curCol - lastCol[layer]) > 1 ||
                Math.abs(curRow - lastRow[layer]) > 1) {
                layerGraphics[layer] = layerImages[layer].getGraphics();
                layerGraphics[layer].setColor(backgroundColor);
                layerGraphics[layer].fillRect(0, 0, viewCols * tileWidth,
                    viewRows * tileHeight);
                // A full redraw keeps the ring origin: visible tile i lands in slot (offsetCol +
                // i) mod viewCols.
                for (int i = 0; i < viewCols; i++) {
                    if (layerWrapX[layer] ||
                        (i + curCol >= 0 && i + curCol < layerCols[layer])) {
                        for (int j = 0; j < viewRows; j++) {
                            if (layerWrapY[layer] ||
                                (j + curRow >= 0 &&
                                 j + curRow < layerRows[layer])) {
                                cellInfo = getCell(layer,
                                                   (i + curCol) %
                                                   layerCols[layer],
                                                   (j + curRow) %
                                                   layerRows[layer]);
                                if (cellInfo[0] >= 0 &&
                                    ImageStore.images[cellInfo[0]] != null) {
                                    // The two branches compute that modulo: with 16 columns and
                                    // offsetCol 8, i = 7 goes to slot 15 and i = 8 wraps to slot
                                    // 0.
                                    if (i < viewCols - offsetCol[layer]) {
                                        drawX = (offsetCol[layer] + i) *
                                            tileWidth;
                                    }
                                    else {
                                        drawX = (i -
                                                 (viewCols -
                                                  offsetCol[layer])) *
                                            tileWidth;
                                    }
                                    if (j < viewRows - offsetRow[layer]) {
                                        drawY = (offsetRow[layer] + j) *
                                            tileHeight;
                                    }
                                    else {
                                        drawY = (j -
                                                 (viewRows -
                                                  offsetRow[layer])) *
                                            tileHeight;
                                    }
                                    layerGraphics[layer].setClip(drawX, drawY,
                                        tileWidth, tileHeight);
                                    layerGraphics[layer].clipRect(drawX, drawY,
                                        tileWidth, tileHeight);
                                    layerGraphics[layer].
                                        drawImage(ImageStore.images[cellInfo[0]],
                                                  drawX -
                                                  cellInfo[1] * tileWidth,
                                                  drawY -
                                                  cellInfo[2] * tileHeight,
                                                  Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Only a change of tile position needs drawing; a move within one tile only shifts
                // the blit below.
                if (curCol != lastCol[layer] || curRow != lastRow[layer]) {
                    layerGraphics[layer].setColor(backgroundColor);
                    if (curCol != lastCol[layer]) {
                        // Moving left, the origin steps back one slot first, adding viewCols - 1
                        // to stay non-negative, and the new leftmost column curCol fills it.
                        if (curCol < lastCol[layer]) {
                            offsetCol[layer] =
                                (offsetCol[layer] + viewCols - 1) % viewCols;
                            tmpCol = curCol;
                        }
                        else {
                            // When moving right, the new rightmost column goes into the old origin
                            // slot; the origin then advances after the column is drawn.
                            tmpCol = curCol + viewCols - 1;
                        }
                        // The row origin is not updated until the row step below, so the column is
                        // placed with the origin it will have after that step.
                        if (curRow < lastRow[layer]) {
                            tmpRow =
                                (offsetRow[layer] + viewRows - 1) % viewRows;
                        }
                        else if (curRow > lastRow[layer]) {
                            tmpRow = (offsetRow[layer] + 1) % viewRows;
                        }
                        else {
                            tmpRow = offsetRow[layer];
                        }
                        // The slot is cleared first, so cells outside the layer keep no old tiles.
                        layerGraphics[layer].setClip(offsetCol[layer] * tileWidth, 0,
                            tileWidth, viewRows * tileHeight);
                        layerGraphics[layer].fillRect(offsetCol[layer] * tileWidth, 0,
                            tileWidth, viewRows * tileHeight);
                        if (layerWrapX[layer] ||
                            (tmpCol >= 0 && tmpCol < layerCols[layer])) {
                            // Each visible row j is world row curRow + j and goes to ring slot (j
                            // + tmpRow) mod viewRows.
                            for (int j = 0; j < viewRows; j++) {
                                if (layerWrapY[layer] ||
                                    (j + curRow >= 0 &&
                                     j + curRow < layerRows[layer])) {
                                    cellInfo = getCell(layer,
                                        tmpCol % layerCols[layer],
                                        (j + curRow) % layerRows[layer]);
                                    drawX = offsetCol[layer] * tileWidth;
                                    if (j < viewRows - tmpRow) {
                                        drawY = (j + tmpRow) * tileHeight;
                                    }
                                    else {
                                        drawY = (j - (viewRows - tmpRow)) *
                                            tileHeight;
                                    }
                                    // Empty cells are filled with the background color; tiles
                                    // whose image is not loaded stay as cleared.
                                    if (cellInfo[0] >= 0) {
                                        if (ImageStore.images[cellInfo[0]] != null) {
                                            layerGraphics[layer].setClip(drawX,
                                                drawY, tileWidth, tileHeight);
                                            layerGraphics[layer].clipRect(drawX,
                                                drawY, tileWidth, tileHeight);
                                            layerGraphics[layer].
                                                drawImage(ImageStore.
                                                images[cellInfo[0]],
                                                drawX - cellInfo[1] * tileWidth,
                                                drawY -
                                                cellInfo[2] * tileHeight,
                                                Graphics.TOP | Graphics.LEFT);
                                        }
                                    }
                                    else {
                                        layerGraphics[layer].
                                            setClip(drawX, drawY,
                                                    tileWidth, tileHeight);
                                        layerGraphics[layer].
                                            clipRect(drawX, drawY,
                                                     tileWidth, tileHeight);
                                        layerGraphics[layer].
                                            fillRect(drawX, drawY,
                                                     tileWidth, tileHeight);
                                    }
                                }
                            }
                        }
                        // After a right move the origin advances, so the column just drawn becomes
                        // the rightmost visible one.
                        if (curCol >= lastCol[layer]) {
                            offsetCol[layer] = (offsetCol[layer] + 1) %
                                viewCols;
                        }
                    }
                    // Rows follow the same scheme with offsetRow; offsetCol is already updated
                    // here, so the row strip uses the new column origin.
                    if (curRow != lastRow[layer]) {
                        if (curRow < lastRow[layer]) {
                            offsetRow[layer] =
                                (offsetRow[layer] + viewRows - 1) % viewRows;
                            // tmpCol holds the world row of the new strip: curRow when moving up,
                            // curRow + viewRows - 1 when moving down.
                            tmpCol = curRow;
                        }
                        else {
                            tmpCol = curRow + viewRows - 1;
                        }
                        layerGraphics[layer].setClip(0, offsetRow[layer] * tileHeight,
                            viewCols * tileWidth, tileHeight);
                        layerGraphics[layer].fillRect(0, offsetRow[layer] * tileHeight,
                            viewCols * tileWidth, tileHeight);
                        if (layerWrapY[layer] ||
                            (tmpCol >= 0 && tmpCol < layerRows[layer])) {
                            for (int i = 0; i < viewCols; i++) {
                                if (layerWrapX[layer] ||
                                    (i + curCol >= 0 &&
                                     i + curCol < layerCols[layer])) {
                                    cellInfo = getCell(layer,
                                        (i + curCol) % layerCols[layer],
                                        tmpCol % layerRows[layer]);
                                    drawY = offsetRow[layer] * tileHeight;
                                    if (i < viewCols - offsetCol[layer]) {
                                        drawX = (i + offsetCol[layer]) *
                                            tileWidth;
                                    }
                                    else {
                                        drawX = (i - (viewCols -
                                                      offsetCol[layer])) *
                                            tileWidth;
                                    }
                                    if (cellInfo[0] >= 0) {
                                        if (ImageStore.images[cellInfo[0]] != null) {
                                            layerGraphics[layer].setClip(drawX,
                                                drawY, tileWidth, tileHeight);
                                            layerGraphics[layer].clipRect(drawX,
                                                drawY, tileWidth, tileHeight);
                                            layerGraphics[layer].
                                                drawImage(ImageStore.
                                                images[cellInfo[0]],
                                                drawX - cellInfo[1] * tileWidth,
                                                drawY -
                                                cellInfo[2] * tileHeight,
                                                Graphics.TOP | Graphics.LEFT);
                                        }
                                    }
                                    else {
                                        layerGraphics[layer].
                                            setClip(drawX, drawY,
                                                    tileWidth, tileHeight);
                                        layerGraphics[layer].
                                            clipRect(drawX, drawY,
                                                     tileWidth, tileHeight);
                                        layerGraphics[layer].
                                            fillRect(drawX, drawY,
                                                     tileWidth, tileHeight);
                                    }
                                }
                            }
                        }
                        if (curRow >= lastRow[layer]) {
                            offsetRow[layer] = (offsetRow[layer] + 1) %
                                viewRows;
                        }
                    }
                }
            }
            // The ring is shown by drawing the buffer four times: the copy placed at the origin
            // shows slots from offsetCol on, and copies shifted by a buffer width, a height or
            // both show the wrapped slots after them.
            g.drawImage(layerImages[layer], -(viewX % tileWidth) -
                        offsetCol[layer] * tileWidth,
                        -(viewY % tileHeight) -
                        offsetRow[layer] * tileHeight,
                        Graphics.TOP | Graphics.LEFT);
            // Example: 16 columns, offsetCol 8, 16-pixel tiles and viewX % 16 = 5: the first
            // copy's slot 8 is at x = -5 and its slot 15 at 107, and this copy's slot 0 follows at
            // 123.
            g.drawImage(layerImages[layer], -(viewX % tileWidth) +
                        (viewCols - offsetCol[layer]) * tileWidth,
                        -(viewY % tileHeight) -
                        offsetRow[layer] * tileHeight,
                        Graphics.TOP | Graphics.LEFT);
            g.drawImage(layerImages[layer], -(viewX % tileWidth) -
                        offsetCol[layer] * tileWidth,
                        -(viewY % tileHeight) +
                        (viewRows - offsetRow[layer]) * tileHeight,
                        Graphics.TOP | Graphics.LEFT);
            g.drawImage(layerImages[layer], -(viewX % tileWidth) +
                        (viewCols - offsetCol[layer]) * tileWidth,
                        -(viewY % tileHeight) +
                        (viewRows - offsetRow[layer]) * tileHeight,
                        Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
            // Stored only on the buffered path, for the jump test on the next call.
            lastCol[layer] = curCol;
            lastRow[layer] = curRow;
        }
    }
}
