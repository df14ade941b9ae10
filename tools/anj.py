#!/usr/bin/env python3
"""Writes src/main/resources/anim<key>.anj for every animation type key, and the flat-colour
placeholder sheets (sheet_*.png) they name. Python 3 standard library only; run from anywhere.

Byte layout (big-endian, as ActionSet.read() documents it):
  'a' 'j' '2' 0
  u8 imageCount, imageCount x UTF sheet name
  u16 partCount, partCount x {u8 slot; s16 srcX, srcY, w, h}
  u16 frameCount, frameCount x {s16 offsetX, offsetY; u8 n, n x {u8 part; s8 x, y; u8 flags};
                                u8 boxes, boxes x {u8 type; s16 x, y, w, h}}   (type 51: attack)
  u16 actionCount, actionCount x {s16 id; u8 n, n x {u16 frame; u16 startTick}}

Every figure is a body rectangle with its bottom centre on the actor's position. Attack frames add
a blade part and a type-51 box (centred on x, y relative to the actor's position; stored, like the
parts, from the frame's offset). An action ends at the start tick of its last frame, which is where
Actor.playAction reports it done.
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
SW, SH = 64, 160  # every sheet; enemy 18 reads a 64 x 153 strip from its sheet 0
SHEETS = {'sheet_player': (40, 80, 200), 'sheet_enemy': (170, 40, 40), 'sheet_sprite': (60, 140, 60),
          'sheet_effect': (240, 200, 40), 'sheet_particle': (230, 120, 30), 'sheet_title': (120, 60, 160)}


def loop(end=8, step=4):
    """Body frames alternating with a 2 px bob, one every step ticks, ending at tick end."""
    return [('Bb'[i % 2], t) for i, t in enumerate(range(0, end, step))] + [('B', end)]


def hit(at, end):
    """Wind-up, the hitting frame (attack box) for one tick at tick at, swing, rest at end."""
    return [('B', 0), ('H', at), ('S', at + 1), ('B', end)]


SPIN = [('B', 0)] + [f for t in (4, 12, 20, 26, 31) for f in (('R', t), ('b', t + 2))][:-1] + [('B', 34)]


def C(*groups):
    """Clip table from (ids, frames) groups; frames None means loop()."""
    table = {}
    for ids, frames in groups:
        for i in ids:
            table[i] = frames or loop()
    return table


def pairs(*bases):
    return [b + f for b in bases for f in (0, 1)]


def actor(w, h, box, *groups, **kw):
    """Player or enemy: cutscenes play 0 + facing and 5 + facing on any actor."""
    return dict(w=w, h=h, box=box, flip=True, top=kw.get('top'), clips=C(([0, 1, 2, 5, 6], None), *groups))


PBOX = (34, -30, 60, 40)  # player: reaches 4..64 px in front, 10..50 px above the feet
EBOX = (32, -30, 56, 40)  # enemies: 4..60 px in front
TYPES = {
    0: ('sheet_player', actor(25, 55, PBOX, (pairs(3, 13, 17, 21, 27, 29, 31, 35) + [43, 44, 45], loop(8, 2)),
                              (pairs(7, 9, 11, 23), hit(2, 6)),  # combo steps (7 ticks) and air attack
                              (pairs(5), loop(4, 2)), (pairs(15, 19, 25, 37), loop(3, 3)),
                              (pairs(33), loop(10, 5)), (pairs(39), loop(4, 4)), (pairs(41), loop(12, 4)))),
    12: ('sheet_enemy', actor(33, 50, EBOX, (pairs(3, 13, 33, 35, 37, 39, 41), None), (pairs(7), hit(8, 12)),
                              (pairs(31), loop(6, 3)))),
    18: ('sheet_enemy', actor(25, 65, EBOX, (pairs(3, 9, 31, 33) + [35, 36], None), (pairs(11), hit(4, 8)),
                              ([37], loop(4, 2)))),
    19: ('sheet_enemy', actor(30, 50, None, (pairs(3), None))),
    20: ('sheet_enemy', actor(30, 50, None)),
    21: ('sheet_enemy', actor(40, 50, EBOX, (pairs(3), None), (pairs(7), hit(4, 8)), (pairs(31), loop(6, 3)),
                              (pairs(33), hit(3, 8)), (pairs(35), SPIN))),  # the spin moves on ticks 23..31
    22: ('sheet_enemy', actor(50, 70, EBOX, (pairs(3, 31, 33) + [9, 37, 38], None), (pairs(7), hit(4, 8)))),
    23: ('sheet_enemy', actor(33, 60, EBOX, (pairs(3, 13, 15, 17, 21, 33), None), (pairs(7), hit(8, 12)),
                              (pairs(31, 35), loop(14, 7)))),  # these wait for ticks 5 and 10
    24: ('sheet_enemy', actor(50, 130, None, ([9], None), top=30)),
}
for k, w, h in [(10, 28, 55), (13, 28, 55), (16, 32, 70), (17, 32, 45)]:  # melee, hit on tick 8
    TYPES[k] = ('sheet_enemy', actor(w, h, EBOX, (pairs(3), None), (pairs(5), loop(6, 3)), (pairs(7), hit(8, 12))))
TYPES[14] = ('sheet_enemy', actor(36, 60, EBOX, (pairs(3), None), (pairs(5), loop(6, 3)), (pairs(7), hit(12, 15))))
for k, w, h in [(11, 28, 55), (15, 33, 50)]:  # ranged, fire on tick 7
    TYPES[k] = ('sheet_enemy', actor(w, h, None, (pairs(3), None), (pairs(5), loop(6, 3)), (pairs(7, 9), loop(10, 5))))

SPRITES = [(list(range(200, 215)) + [223, 225, 231, 234, 235, 236, 237, 238, 240, 242], [1]),
           ([216, 226, 227, 228, 229], [1, 3]), ([215, 217, 219, 221, 222, 232], [1, 2]),
           ([220], [1, 2, 3, 4]), ([224, 239], range(1, 7))]
SIZES = {200: (64, 16), 223: (20, 32), 225: (18, 18), 231: (40, 5), 232: (38, 56), 235: (32, 48)}
for keys, ids in SPRITES:
    for k in keys:
        w, h = SIZES.get(k, (32, 32))
        TYPES[k] = ('sheet_sprite', dict(w=w, h=h, clips=C((ids, None))))
TYPES[230] = ('sheet_sprite', dict(w=32, h=32, box=(0, -20, 40, 40), clips=C(([1, 3], None), ([2, 4], hit(4, 8)))))
for k, ids, w, h, frames in [(400, range(1, 13), 24, 24, loop(6, 2)), (402, [1], 16, 16, loop(15, 5)),
                             (403, [1, 2], 24, 8, loop(6, 3)), (404, [1, 2, 3], 40, 40, loop(10, 5)),
                             (405, [1, 2], 8, 8, loop(4, 2)), (406, [1, 2], 40, 40, loop(6, 3)),
                             (407, [1, 2], 36, 30, None), (408, [1], 10, 20, None), (409, [1], 32, 32, loop(10, 5))]:
    TYPES[k] = ('sheet_effect', dict(w=w, h=h, clips=C((ids, frames))))
for k, ids, w, h in [(500, [1, 2], 35, 4), (501, [1, 2], 50, 50), (502, [1, 2], 10, 100), (503, [1, 2, 3, 4], 40, 40),
                     (504, [1, 2], 20, 20), (505, [3, 4], 35, 5), (506, [1, 2], 10, 15), (507, range(1, 7), 20, 20),
                     (508, [1, 2], 10, 10), (509, [1], 30, 30), (510, [1, 2, 3], 40, 100), (511, [1], 30, 30),
                     (512, [1, 3, 5, 7, 9, 11], 30, 30)]:
    TYPES[k] = ('sheet_particle', dict(w=w, h=h, clips=C((ids, None))))
TYPES[411] = ('sheet_title', dict(w=48, h=64, clips=C(([1], None))))


def anj(sheet, t):
    w, h, top, box = t['w'], t['h'], t.get('top'), t.get('box')
    images = [sheet] * (3 if sheet == 'sheet_sprite' else 1) + (['sheet_effect'] if box else [])
    out = [b'aj2\0', struct.pack('>B', len(images))]
    for name in images:
        out.append(struct.pack('>H', len(name)) + name.encode())
    parts = [(0, 0, 0, w, h)]
    if box:
        parts.append((len(images) - 1, 0, 0, min(box[2], SW), 4))
    out.append(struct.pack('>H', len(parts)) + b''.join(struct.pack('>Bhhhh', *p) for p in parts))
    top = -h if top is None else top
    frames, actions = [], []
    for cid in sorted(t['clips']):
        left = t.get('flip') and cid % 2 == 0 and cid > 0
        seq = []
        for kind, tick in t['clips'][cid]:
            key = (kind, left)
            if key not in frames:
                frames.append(key)
            seq.append((frames.index(key), tick))
        actions.append((cid, seq))
    out.append(struct.pack('>H', len(frames)))
    for kind, left in frames:
        flags = 0x10 if left else 0
        ps = [(0, -(w // 2), 2 if kind == 'b' else 0, flags)]
        boxes = []
        if kind in 'HS':
            bx = box[0] - box[2] // 2 if not left else -box[0] - box[2] // 2
            ps.append((1, bx, box[1] - 2 - top, flags))
        if kind == 'H':
            boxes.append((51, -box[0] if left else box[0], box[1] - top, box[2], box[3]))
        if kind == 'R':
            boxes.append((51, 0, box[1] - top, 100, 60))
        out.append(struct.pack('>hhB', 0, top, len(ps)) + b''.join(struct.pack('>BbbB', *p) for p in ps))
        out.append(struct.pack('>B', len(boxes)) + b''.join(struct.pack('>Bhhhh', *b) for b in boxes))
    out.append(struct.pack('>H', len(actions)))
    for cid, seq in actions:
        out.append(struct.pack('>hB', cid, len(seq)) + b''.join(struct.pack('>HH', *f) for f in seq))
    return b''.join(out)


def png(rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    raw = (b'\0' + bytes(rgb) * SW) * SH
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', SW, SH, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


if __name__ == '__main__':
    for name, rgb in SHEETS.items():
        with open(os.path.join(OUT, name + '.png'), 'wb') as f:
            f.write(png(rgb))
    for key, (sheet, t) in sorted(TYPES.items()):
        with open(os.path.join(OUT, 'anim%d.anj' % key), 'wb') as f:
            f.write(anj(sheet, t))
    print('%d .anj files, %d sheets' % (len(TYPES), len(SHEETS)))
