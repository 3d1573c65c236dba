#!/usr/bin/env python3
"""Gives anim the type id 0x01 and attr the type id 0x04, as the committed R classes have them.

Debian's aapt v1 insists that attr is type 0x01, so public.xml pins anim to 0x04 and attr to 0x01;
this swaps the two type ids in resources.ap_ (resources.arsc and every compiled XML file) and in the
R classes aapt wrote.  Usage: swap_res_types.py RESOURCES_AP_ R_SOURCE_DIR
"""
import os, re, struct, sys, zipfile

A, B = 0x01, 0x04  # attr and anim, as aapt v1 numbers them
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(res_id):
    if res_id >> 24 == 0x7f and (res_id >> 16) & 0xff in (A, B):
        return res_id ^ (((A ^ B) & 0xff) << 16)
    return res_id


def u16(buf, pos):
    return struct.unpack_from('<H', buf, pos)[0]


def u32(buf, pos):
    return struct.unpack_from('<I', buf, pos)[0]


def fix_u32(buf, pos):
    struct.pack_into('<I', buf, pos, swap_id(u32(buf, pos)))


def fix_value(buf, pos):  # a Res_value: size, res0, dataType, data
    if buf[pos + 3] in REF_TYPES:
        fix_u32(buf, pos + 4)


def chunks(buf, start, end):
    while start < end:
        yield start, u16(buf, start), u16(buf, start + 2), u32(buf, start + 4)
        start += u32(buf, start + 4)


def fix_type(buf, pos, header_size):
    count, entries = u32(buf, pos + 12), pos + u32(buf, pos + 16)
    for i in range(count):
        offset = u32(buf, pos + header_size + 4 * i)
        if offset == 0xffffffff:
            continue
        entry = entries + offset
        size, flags = u16(buf, entry), u16(buf, entry + 2)
        if flags & 0x0001:  # a bag: parent, count, then (name, value) pairs
            fix_u32(buf, entry + 8)
            for j in range(u32(buf, entry + 12)):
                fix_u32(buf, entry + size + 12 * j)
                fix_value(buf, entry + size + 12 * j + 4)
        else:
            fix_value(buf, entry + size)


def fix_arsc(buf):
    for pkg, kind, header_size, size in chunks(buf, u16(buf, 2), len(buf)):
        if kind != 0x0200:
            continue
        pool = pkg + u32(buf, pkg + 268)
        names = pool + u16(buf, pool + 2)  # offsets of the type names, in type id order
        first, second = u32(buf, names + 4 * (A - 1)), u32(buf, names + 4 * (B - 1))
        struct.pack_into('<I', buf, names + 4 * (A - 1), second)
        struct.pack_into('<I', buf, names + 4 * (B - 1), first)
        for pos, ckind, cheader, _ in chunks(buf, pkg + header_size, pkg + size):
            if ckind in (0x0201, 0x0202) and buf[pos + 8] in (A, B):
                buf[pos + 8] ^= A ^ B
            if ckind == 0x0201:
                fix_type(buf, pos, cheader)


def fix_xml(buf):
    for pos, kind, header_size, size in chunks(buf, u16(buf, 2), len(buf)):
        if kind == 0x0180:  # resource ids of the attribute names
            for p in range(pos + header_size, pos + size, 4):
                fix_u32(buf, p)
        elif kind == 0x0102:  # start tag: its attributes
            ext = pos + header_size
            start, attr_size, count = u16(buf, ext + 8), u16(buf, ext + 10), u16(buf, ext + 12)
            for i in range(count):
                fix_value(buf, ext + start + attr_size * i + 12)
        elif kind == 0x0104:  # text
            fix_value(buf, pos + header_size + 4)


def main(apk, r_dir):
    with zipfile.ZipFile(apk) as zin:
        items = [(info, bytearray(zin.read(info))) for info in zin.infolist()]
    for info, data in items:
        if info.filename == 'resources.arsc':
            fix_arsc(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            fix_xml(data)
    with zipfile.ZipFile(apk + '.tmp', 'w') as zout:
        for info, data in items:
            zout.writestr(info, bytes(data))
    os.replace(apk + '.tmp', apk)
    for root, _, files in os.walk(r_dir):
        for name in files:
            path = os.path.join(root, name)
            with open(path) as f:
                text = f.read()
            with open(path, 'w') as f:
                f.write(re.sub(r'0x7f[0-9a-f]{6}\b', lambda m: '0x%08x' % swap_id(int(m.group(0), 16)), text))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
