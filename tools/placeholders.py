#!/usr/bin/env python3
"""Writes the blank placeholder images the code loads by name: each a PNG of one flat colour,
at least the size the code cuts from it. Run from anywhere: python3 tools/placeholders.py"""
import os, struct, zlib

# name width height colour; logo1 is the only logo, so the logo sequence ends at logo2.
IMAGES = """
logo1 120 60 3060a0
ui0 240 40 604020  ui1 110 105 806030  ui2 40 40 a08040  ui4 100 80 705030  ui5 240 320 203050
ui6 50 17 c0a060  ui7 16 16 808080  ui8 148 39 906830
menu_ui0 240 24 402818  menu_ui1 200 50 8a5a2a  menu_ui2 200 50 7a6a2a  menu_ui3 200 50 6a5a3a
menu_ui4 178 144 5a4a3a  menu_ui5 178 88 9a7a4a  menu_ui6 120 24 7a4a2a  menu_ui7 54 34 aa8a5a
title7 80 30 b04030  js0 200 50 8a5a2a  js1 200 50 7a6a2a  js2 200 50 6a5a3a
game_ui13 64 64 6b5b3e  game_ui15 80 24 8a3a2a  game_ui17 240 10 302010  game_ui18 240 320 d8cca8
game_ui28 64 64 6b5b3e  game_ui32 130 10 504030  game_ui33 127 3 c03020  game_ui37 10 16 e0c040
game_ui41 200 50 5a3a2a  game_ui48 38 13 c0a060  game_ui49 120 20 8a6a4a  game_ui63 56 63 7a5a3a
game_ui81 120 24 8a3a2a  game_ui82 136 36 9a7a4a
bg0 240 320 506070  bg1 240 320 405a40  bg2 240 320 604838  bg3 240 320 384860  bg4 240 320 585858
w0 240 32 3070a0  sp600 16 16 d0b020  sp700 32 16 a03030  sp800 32 64 606060  sp900 32 32 407040
game16 176 16 e0e0e0  game17 36 30 e0c040  game18 133 14 e0c040  flash 240 200 f0f0c0
skill 24 24 4080c0  frame 64 64 6b5b3e  leaf0 8 8 60a040  leaf1 8 8 70b050  leaf2 8 8 508030
cloud0 64 32 c8d0d8  cloud1 64 32 b8c0c8  cloud2 64 32 d8e0e8
face0 60 80 c09070  face1 60 80 b08060  face2 60 80 a07050  face3 60 80 907060  face4 60 80 c0a080
face5 60 80 b09070  face6 60 80 a08060  face7 60 80 908070  face8 60 80 c08070  face9 60 80 b07060
"""


def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    row = b"\0" + bytes.fromhex(rgb) * w
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h, 9)) + chunk(b"IEND", b""))


out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")
os.makedirs(out, exist_ok=True)
fields = IMAGES.split()
for i in range(0, len(fields), 4):
    name, w, h, rgb = fields[i:i + 4]
    with open(os.path.join(out, name + ".png"), "wb") as f:
        f.write(png(int(w), int(h), rgb))
