#!/usr/bin/env python3
"""Builds the app's resource package with Debian's aapt, every resource at the id that the
committed com.velvonex.sdk.mkt.R gives its name, and checks every id afterwards.

Usage: resources.py <project dir> <output .ap_>
aapt v1 insists that type 0x01 is attr, while R.java gives 0x01 to color: colours are built under
type 0x0a and the two type ids are swapped in resources.arsc afterwards. No XML may refer to a
colour resource, since compiled XML keeps the id aapt gave.
"""
import os, re, shutil, struct, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
COLOR, SWAP = 0x01, 0x0a

project, out = sys.argv[1], sys.argv[2]
src_res = os.path.join(project, 'src/main/res')
manifest = os.path.join(project, 'src/main/AndroidManifest.xml')
work = os.path.join(os.path.dirname(out), 'res-merged')

# R.java: type -> {name: id}
r_java = open(os.path.join(project, 'src/main/java/com/velvonex/sdk/mkt/R.java'), encoding='utf-8').read()
ids = {}
for block in re.finditer(r'class (\w+) \{(.*?)\}', r_java, re.S):
    ids[block.group(1)] = {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (\d+);', block.group(2))}

# Every resource the sources define, by type.
found = {}
def add(kind, name):
    found.setdefault(kind, set()).add(name)
for folder in sorted(os.listdir(src_res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(src_res, folder))):
        text = open(os.path.join(src_res, folder, f), 'rb').read()
        if f.endswith('.xml'):
            if b'@color/' in text:
                sys.exit('resources: %s/%s refers to a colour resource' % (folder, f))
            for m in re.finditer(rb'@\+id/(\w+)', text):
                add('id', m.group(1).decode())
        if kind == 'values':
            for m in re.finditer(rb'<(\w+)\s[^>]*?name="([\w.]+)"', text):
                tag, name = m.group(1).decode(), m.group(2).decode()
                if tag == 'item':
                    tag = re.search(rb'type="(\w+)"', m.group(0)).group(1).decode()
                if tag != 'declare-styleable':
                    add(tag, name.replace('.', '_'))
        else:
            add(kind, f.split('.')[0])

unknown = ['%s/%s' % (k, n) for k, names in found.items() for n in names if n not in ids.get(k, {})]
if unknown:
    sys.exit('resources: no id in R.java for ' + ', '.join(sorted(unknown)))

# Pin every resource; colours go in under the free type id and are swapped below.
shutil.rmtree(work, ignore_errors=True)
shutil.copytree(src_res, work)
with open(os.path.join(work, 'values', 'public.xml'), 'w') as f:
    f.write('<resources>\n')
    for kind in sorted(found):
        for name in sorted(found[kind]):
            rid = ids[kind][name]
            if kind == 'color':
                rid = (rid & 0xff00ffff) | (SWAP << 16)
            if kind == 'id':
                f.write('  <item type="id" name="%s"/>\n' % name)
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, rid))
    f.write('</resources>\n')

subprocess.run(['aapt', 'package', '-f', '-M', manifest, '-S', work, '-I', FRAMEWORK, '-F', out],
               check=True)


def swap(arsc):
    """Swaps type ids COLOR and SWAP: type names, type-spec and type chunk ids."""
    data = bytearray(arsc)
    pos = struct.unpack_from('<H', data, 2)[0]
    while pos < len(data):
        ctype, hsize, size = struct.unpack_from('<HHI', data, pos)
        if ctype == 0x0200:  # package
            type_strings = pos + struct.unpack_from('<I', data, pos + 268)[0]
            offsets = type_strings + struct.unpack_from('<H', data, type_strings + 2)[0]
            a, b = offsets + 4 * (COLOR - 1), offsets + 4 * (SWAP - 1)
            data[a:a + 4], data[b:b + 4] = data[b:b + 4], data[a:a + 4]
            sub = pos + hsize
            while sub < pos + size:
                stype, shsize, ssize = struct.unpack_from('<HHI', data, sub)
                if stype in (0x0201, 0x0202) and data[sub + 8] in (COLOR, SWAP):
                    data[sub + 8] = COLOR + SWAP - data[sub + 8]
                sub += ssize
        pos += size
    return bytes(data)


tmp = out + '.tmp'
with zipfile.ZipFile(out) as zin, zipfile.ZipFile(tmp, 'w') as zout:
    for item in zin.infolist():
        body = zin.read(item.filename)
        if item.filename == 'resources.arsc':
            body = swap(body)
        zout.writestr(item, body)
os.replace(tmp, out)

# Check: every built resource sits at R.java's id.
dump = subprocess.run(['aapt', 'dump', 'resources', out], check=True, capture_output=True, text=True).stdout
built = {(m.group(2), m.group(3)): int(m.group(1), 16)
         for m in re.finditer(r'spec resource 0x([0-9a-f]+) [\w.]+:(\w+)/(\w+)', dump)}
wrong = ['%s/%s' % k for k, v in built.items() if ids.get(k[0], {}).get(k[1]) != v]
missing = ['%s/%s' % (k, n) for k, names in found.items() for n in names if (k, n) not in built]
if wrong or missing:
    sys.exit('resources: ids differ from R.java: %s; not built: %s' % (sorted(wrong), sorted(missing)))
print('resources: %d resources at their R.java ids' % len(built))
