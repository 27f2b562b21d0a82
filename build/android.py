#!/usr/bin/env python3
"""Android packaging steps that Maven has no plugin for, run in generate-sources.

1. Unpacks every AAR that maven-dependency-plugin copied (target/aars/main for the app, target/aars/all
   for the tests): their classes go into target/classes or target/test-classes.
2. Merges the <application> entries of the AAR manifests into the app's manifest.
3. Packs the app's and the libraries' resources with Debian's aapt against framework-res.apk, giving
   target/resources.ap_ and an R class for every library package.
4. Checks the committed R.java against aapt's ids, compiles the library R classes, and writes the
   config that points Robolectric at the manifest and the resource apk.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
APP_PACKAGE = 'com.bw88.wallet'
# Packages whose R class is committed in src/main/java instead of generated.
COMMITTED_R = {APP_PACKAGE, 'com.google.accompanist.drawablepainter'}
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', TOOLS)


def unpack(aar, dest, classes):
    name = os.path.basename(aar)[:-len('.aar')]
    out = os.path.join(TARGET, 'aar', name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes)
        manifest = os.path.join(classes, 'META-INF', 'MANIFEST.MF')
        if os.path.exists(manifest):
            os.remove(manifest)
    return out


def fixed_res(lib):
    """aapt1 refuses <id name=..> and the API 31 android:lStar attribute: fix them on a copy."""
    src = os.path.join(lib, 'res')
    if not os.path.isdir(src):
        return None
    dst = os.path.join(TARGET, 'aar-res', os.path.basename(lib))
    if os.path.isdir(dst):
        return dst
    shutil.copytree(src, dst)
    for folder in os.listdir(dst):
        if not folder.startswith('values'):
            continue
        for f in os.listdir(os.path.join(dst, folder)):
            path = os.path.join(dst, folder, f)
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
    return dst


def merge_manifest(libs, test_libs):
    app = ET.parse(os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'))
    root = app.getroot()
    application = root.find('application')
    names = {e.get('{%s}name' % ANDROID): e for e in application}
    packages = []
    for lib in libs + test_libs:
        path = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.exists(path):
            continue
        lib_root = ET.parse(path).getroot()
        packages.append(lib_root.get('package'))
        lib_app = lib_root.find('application')
        if lib_app is None:
            continue
        for entry in lib_app:
            name = entry.get('{%s}name' % ANDROID)
            if name in names:
                # The same component from several libraries (androidx.startup's provider):
                # its children are merged.
                known = {c.get('{%s}name' % ANDROID) for c in names[name]}
                for child in entry:
                    if child.get('{%s}name' % ANDROID) not in known:
                        names[name].append(child)
                continue
            names[name] = entry
            application.append(entry)
    for e in root.iter():
        for key in [k for k in e.attrib if k.startswith('{%s}' % TOOLS)]:
            del e.attrib[key]
    text = ET.tostring(root, encoding='unicode').replace('${applicationId}', APP_PACKAGE)
    merged = os.path.join(TARGET, 'AndroidManifest.xml')
    open(merged, 'w', encoding='utf-8').write(text)
    return merged, packages


def fields(path):
    """{(class, name): value} of the int fields of an R.java."""
    out, current = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            current = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and current != 'styleable':
            out[(current, m.group(1))] = int(m.group(2), 0)
    return out


def main():
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    main_aars = sorted(os.listdir(os.path.join(TARGET, 'aars', 'main')))
    test_aars = [a for a in sorted(os.listdir(os.path.join(TARGET, 'aars', 'all'))) if a not in main_aars]
    libs = [unpack(os.path.join(TARGET, 'aars', 'main', a), 'main', classes) for a in main_aars]
    test_libs = [unpack(os.path.join(TARGET, 'aars', 'all', a), 'test', test_classes) for a in test_aars]

    merged, packages = merge_manifest(libs, test_libs)
    extra = sorted(set(p for p in packages if p and p not in COMMITTED_R))
    gen = os.path.join(TARGET, 'generated-r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged,
           '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for lib in libs + test_libs:
        res = fixed_res(lib)
        if res:
            cmd += ['-S', res]
    cmd += ['-I', FRAMEWORK, '--extra-packages', ':'.join(extra), '--output-text-symbols', TARGET,
            '-F', os.path.join(TARGET, 'resources.ap_'), '-J', gen]
    subprocess.run(cmd, check=True)

    # The committed R.java is compiled, not the generated one: its ids must be aapt's.
    committed = fields(os.path.join(BASE, 'src', 'main', 'java', *APP_PACKAGE.split('.'), 'R.java'))
    app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    generated = fields(app_r)
    public = ET.parse(os.path.join(BASE, 'src', 'main', 'res', 'values', 'public.xml')).getroot()
    wrong = []
    for p in public:
        key = (p.get('type'), p.get('name').replace('.', '_'))
        if committed.get(key) != int(p.get('id'), 16) or generated.get(key) != int(p.get('id'), 16):
            wrong.append('%s.%s: public %s, R.java %s, aapt %s' % (key + (p.get('id'), committed.get(key), generated.get(key))))
    if wrong:
        sys.exit('R.java does not match the resources:\n' + '\n'.join(wrong))
    for package in COMMITTED_R:
        shutil.rmtree(os.path.join(gen, *package.split('.')), ignore_errors=True)

    # androidx.core reads ColorStateListItem_android_lStar, whose attr was dropped for aapt1.
    sources = []
    for folder, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(folder, f)
            sources.append(path)
            text = open(path, encoding='utf-8').read()
            m = re.search(r'public static final int ColorStateListItem_lStar\s*=\s*(\d+);', text)
            if m and 'ColorStateListItem_android_lStar' not in text:
                text = text.replace(m.group(0), m.group(0) +
                                    '\n    public static final int ColorStateListItem_android_lStar=%s;' % m.group(1))
                open(path, 'w', encoding='utf-8').write(text)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', classes] + sources,
                   check=True)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % merged)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
