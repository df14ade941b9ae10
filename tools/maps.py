#!/usr/bin/env python3
"""Writes the scene maps src/main/resources/s<id>.sce (ids 0..81), their blank tile sheet tiles.png,
and prints the Angles.sceneData rows. Format: SceneMap.loadMap (little-endian; attributes are
property id, value type, payload). Run from anywhere: python3 tools/maps.py"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")
W, H = 40, 20                      # cells of 16 px: 640 x 320
WIDE = {0: 64}                     # cells across where not W: scene 0's tutorial walks on past its hints
CHAPTERS = [(0, 5), (8, 14), (15, 22), (24, 30), (31, 40), (42, 47), (48, 55), (56, 63), (64, 72), (73, 80)]
LEFTWARD = {9, 19, 32}             # forward exit is type 0 (the scene-9, 19 and 32 rules test type 0)
FLOOR = {19: 16, 32: 10}           # floor row; standing feet y = 16 * row - 1 (255 and 159 there)
ENDS_AT_BOSS = {5, 14, 30, 47, 63} # chapter ends by a boss or a cutscene switch, no forward exit
NEXT = {22: 23, 40: 41, 55: 56, 72: 73, 80: 80}  # 23/41 end on arrival; 55, 72, 80 on leaving
# scenes LevelManager.backgroundForScene gives a backdrop; elsewhere tile 1 fills every open cell
BACKDROP = set(range(0, 15)) | set(range(41, 48)) | set(range(64, 73)) | {23, 24, 56}

# property id -> value type (0 byte, 1 short, 2 int), as LevelManager.applySpriteProp reads them
P = {"rangeNear": (-0x6A8A, 1), "speed": (-0x52E3, 1), "rangeFar": (-0x2572, 1), "key": (-0x0E03, 0),
     "hitsNeeded": (0x08D3, 0), "targetId": (0x6AB3, 1), "targetType": (0x6D9A, 1), "face": (-0x50D4, 0)}
for i, k in enumerate([0x4A9E, -0x0AF9, -0x29EA, -0x2A85]):
    P["b%d" % i] = (k, 2)


def wd(s):
    return WIDE.get(s, W)


def fy(s):
    return 16 * FLOOR.get(s, 15) - 1


def foe(t, x, s, y=None, **a):
    d = dict(rangeNear=60, rangeFar=40, speed=3, b0=x - 64, b2=x + 64)
    d.update(a)
    return (t, x, fy(s) if y is None else y, d)


def obj(t, x, s, y=None, **a):
    return (t, x, fy(s) if y is None else y, a)


def barrier(t, x, s, ident, need=1):
    return obj(t, x, s, rangeNear=ident, hitsNeeded=need)


def opener(t, x, s, target, ident):
    return obj(t, x, s, targetType=target, targetId=ident, key=1)


# what each scene holds: enemies 10-24, objects 200-242, doors 106 (hint = key - 1), switches 107
# (cutscene = key). A script's actor slots 1.. are the scene's first enemies (type 19 is the walking
# NPC the scripts move); a switch at x 40 fires on arrival, one before the exit ends the chapter.
def contents(s):
    c = {
        0: [obj(107, 60, 0, key=0), foe(10, 400, 0)] + [obj(106, 370 + 55 * i, 0, key=i + 1) for i in range(5)],
        1: [foe(12, 560, 1), foe(10, 300, 1), obj(205, 200, 1)],
        2: [foe(10, 250, 2), foe(11, 450, 2), obj(204, 350, 2)],
        3: [foe(13, 300, 3), obj(203, 200, 3), obj(242, 500, 3)],
        4: [foe(14, 350, 4), obj(202, 200, 4), obj(225, 500, 4)],
        # big HP potions before the boss, whose stats the code fixes (12000 HP, 144 damage)
        5: [foe(12, 450, 5), obj(204, 100, 5), obj(204, 140, 5), obj(204, 180, 5)],
        6: [obj(107, 120, 6, key=2), foe(19, 300, 6)],
        8: [foe(15, 300, 8), foe(10, 480, 8)],
        9: [foe(16, 300, 9), foe(11, 480, 9)],
        10: [foe(17, 350, 10), obj(236, 300, 10)],
        11: [foe(13, 350, 11), obj(206, 200, 11)],
        12: [obj(219, 400, 12), foe(10, 250, 12)],
        13: [foe(14, 350, 13), obj(207, 200, 13)],
        14: [obj(107, 40, 14, key=4), foe(18, 300, 14)],          # vua Bình Xuyên: talk 4, death 5
        15: [foe(10, 300, 15), foe(11, 480, 15)],
        16: [foe(15, 450, 16), obj(200, 300, 16, y=130, b0=300, b1=130, speed=2)],
        17: [foe(13, 500, 17), obj(201, 200, 17, y=200, b0=200, b1=200, b2=400, b3=200, speed=4)],
        18: [foe(14, 500, 18), obj(215, 300, 18, y=200)],
        19: [foe(19, 480, 19), foe(20, 320, 19, y=159), obj(231, 320, 19), foe(10, 200, 19),
             obj(107, 620, 19, key=6)],                               # Hổ found: script 6
        20: [foe(17, 400, 20), obj(222, 200, 20)],
        21: [foe(23, 500, 21), foe(10, 300, 21)],
        22: [foe(19, 600, 22), foe(11, 400, 22), obj(208, 200, 22), obj(107, 560, 22, key=7)],
        24: [foe(10, 300, 24), foe(13, 480, 24)],
        25: [foe(14, 400, 25), obj(209, 200, 25)],
        26: [obj(220, 400, 26), foe(10, 250, 26)],
        27: [obj(221, 300, 27, y=120), foe(15, 480, 27)],
        28: [obj(223, 320, 28, b0=220, b2=420, speed=3), foe(11, 500, 28)],
        29: [obj(230, 300, 29), foe(16, 480, 29)],
        30: [obj(107, 40, 30, key=8), foe(23, 300, 30)],            # Lý Khải: script 8
        31: [foe(10, 300, 31), foe(11, 480, 31)],
        32: [obj(240, 300, 32), foe(17, 450, 32)],
        33: [foe(13, 400, 33), obj(206, 200, 33)],
        34: [opener(217, 300, 34, 216, 1), barrier(216, 560, 34, 1), foe(10, 420, 34)],
        35: [foe(14, 400, 35)],
        36: [obj(232, 80 + 70 * i, 36) for i in range(7)] + [obj(235, 600, 36)],
        37: [foe(15, 400, 37), obj(224, 200, 37)],
        38: [foe(16, 400, 38), obj(234, 200, 38)],
        39: [foe(10, 400, 39), obj(237, 200, 39)],
        40: [foe(19, 600, 40, face=0), foe(19, 610, 40, face=0), foe(19, 620, 40), foe(19, 630, 40),
             foe(11, 400, 40), obj(238, 200, 40), obj(107, 560, 40, key=9)],
        41: [foe(22, 400, 41)],
        42: [foe(10, 300, 42), foe(13, 480, 42)],
        43: [obj(107, 40, 43, key=17), foe(19, 300, 43), foe(14, 400, 43)],   # Bá Thiên flees
        44: [opener(210, 300, 44, 226, 2), barrier(226, 560, 44, 2), foe(15, 420, 44)],
        45: [foe(15, 400, 45), obj(202, 200, 45)],
        46: [foe(16, 400, 46), obj(203, 200, 46)],
        47: [foe(23, 450, 47)],
        48: [foe(10, 300, 48), foe(11, 480, 48)],
        49: [obj(107, 40, 49, key=10), foe(19, 300, 49, face=0), foe(17, 400, 49)],  # Triệu Hổ
        50: [opener(211, 300, 50, 216, 3), barrier(216, 560, 50, 3), foe(13, 420, 50)],
        51: [foe(13, 400, 51)],
        52: [obj(107, 40, 52, key=11), foe(12, 300, 52), obj(204, 200, 52)],  # Bá Thiên
        53: [foe(14, 400, 53), obj(239, 200, 53)],
        54: [foe(15, 400, 54)],
        55: [obj(107, 40, 55, key=12), foe(19, 300, 55, face=0), foe(16, 400, 55)],  # Tuyết Nhi
        56: [obj(107, 40, 56, key=15), foe(19, 100, 56), foe(10, 300, 56), foe(17, 480, 56)],
        57: [foe(11, 400, 57)],
        58: [opener(212, 300, 58, 227, 4), barrier(227, 560, 58, 4), foe(14, 420, 58)],
        59: [foe(13, 400, 59)],
        60: [foe(19, 560, 60), foe(14, 400, 60)],
        61: [foe(15, 400, 61)],
        62: [foe(16, 400, 62)],
        63: [foe(21, 450, 63)],
        64: [foe(10, 300, 64), foe(11, 480, 64)],
        65: [foe(13, 400, 65)],
        66: [opener(213, 250, 66, 229, 5), opener(214, 350, 66, 229, 5), barrier(229, 560, 66, 5, 2),
             foe(15, 450, 66)],
        67: [foe(14, 400, 67)],
        68: [obj(107, 40, 68, key=13), foe(24, 400, 68), obj(228, 560, 68)],  # Long Thần
        69: [foe(15, 400, 69)],
        70: [foe(16, 400, 70)],
        71: [foe(17, 400, 71)],
        72: [foe(10, 400, 72)],
        73: [foe(10, 300, 73), foe(11, 480, 73)],
        74: [foe(13, 400, 74)],
        75: [foe(14, 400, 75)],
        76: [foe(15, 400, 76)],
        77: [foe(16, 400, 77)],
        78: [foe(17, 400, 78)],
        79: [foe(10, 400, 79), obj(205, 200, 79)],
        80: [obj(107, 40, 80, key=14), foe(22, 450, 80)],          # Triệu Mục
        # the opening script's finisher (step 15) needs enemy 6 within 34 px in front of the player
        81: [foe(14 if i == 7 else 10, 160 + 50 * i + 10 * (i == 6), 81) for i in range(9)],
    }
    return c.get(s, [])


def rows():
    data = {s: [(0, 120, fy(s), -1, 0)] for s in (6, 7, 23, 41, 81)}
    for a, b in CHAPTERS:
        ids = [s for s in range(a, b + 1)]
        for i, s in enumerate(ids):
            left, right = (0, 20, fy(s)), (1, wd(s) * 16 - 20, fy(s))
            back, fwd = (right, left) if s in LEFTWARD else (left, right)
            r = [back + ((ids[i - 1], 1) if i else (-1, 0))]
            if i == 0 or s in ENDS_AT_BOSS:  # a boss arena too, so a knockback can't throw the player out
                r[0] = (0, 60, fy(s), -1, 0)
            if s == 80:
                r[0] = (0, 60, fy(s), -1, 0)  # leaving 80 by any exit ends the game, so no way back
            if s in NEXT:
                r.append(fwd + (NEXT[s], 0))
            elif s not in ENDS_AT_BOSS:
                r.append(fwd + (ids[i + 1], 0))
            data[s] = r
    return [data[s] for s in range(82)]


def cells(s, r):
    m = [[0] * wd(s) for _ in range(H)]
    for y in range(FLOOR.get(s, 15), H):
        m[y] = [1] * wd(s)
    if s == 1:                      # a hang line (code 2) and a slope (code 3) over the floor
        m[9][20] = m[9][24] = 2
        m[14][8], m[13][11] = 3, 3
    if s == 19:                     # the captive's ledge above the trigger
        for x in range(17, 24):
            m[10][x] = 1
    return m


def sce(s, r):
    m = cells(s, r)
    out = struct.pack("<iibbh", wd(s) * 16, H * 16, 16, 16, 0x31) + struct.pack("<i", 1)
    out += b"tiles".ljust(32, b"\0") + b"\0\0" + struct.pack("<ii", wd(s), H)
    bg = 0xFFFF if s in BACKDROP else 1   # tile 1: the plain background tile, so each frame is redrawn
    out += b"".join(struct.pack("<H", 0 if m[y][x] == 1 else bg) for y in range(H) for x in range(wd(s)))
    out += bytes(v & 0xFF for row in m for v in row)
    sp = contents(s)
    out += struct.pack("<i", len(sp))
    for t, x, y, a in sp:
        out += struct.pack("<hii", t, x, y) + b"\0" * 36 + struct.pack("<i", len(a))
        for name, v in a.items():
            k, vt = P[name]
            out += struct.pack("<hh", k, vt) + struct.pack(("<b", "<h", "<i")[vt], v)
    return out


def png(w, h, rgb):
    def chunk(kind, d):
        return struct.pack(">I", len(d)) + kind + d + struct.pack(">I", zlib.crc32(kind + d))
    raw = b"".join(b"\0" + b"".join(bytes(c) * (w // len(rgb)) for c in rgb) for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


if __name__ == "__main__":
    table = rows()
    for s in range(82):
        with open(os.path.join(OUT, "s%d.sce" % s), "wb") as f:
            f.write(sce(s, table[s]))
    with open(os.path.join(OUT, "tiles.png"), "wb") as f:
        f.write(png(32, 16, [(0x6a, 0x5a, 0x3a), (0x20, 0x28, 0x38)]))  # tile 0 floor, tile 1 background
    print("    short[][] sceneData = {")
    for s, r in enumerate(table):
        print("        {%s}%s // %d" % (", ".join("%d, %d, %d, %d, %d" % t for t in r), "," * (s < 81), s))
    print("    };")
