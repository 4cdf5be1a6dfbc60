"""Prepares the Android parts of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar and
   libs/*.jar go into target/classes (the compile and test class path), its res/ is patched so
   that Debian's aapt (API 29 framework) accepts it.
2. Runs aapt once over src/main/res and the libraries' res: target/generated-sources/r/R.java
   and the resource table target/resources.ap_.
3. Writes an R class per library package, extending the app's R, so the libraries' code links.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
CLASSES = os.path.join(TARGET, "classes")
UNPACKED = os.path.join(TARGET, "aar")
GEN = os.path.join(TARGET, "generated-sources", "r")
APP_PACKAGE = "com.app.findurbizness"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def extract_jar(data):
    """Extracts a jar's classes into target/classes, leaving out Java 9+ module data."""
    path = os.path.join(TARGET, "tmp.jar")
    with open(path, "wb") as f:
        f.write(data)
    with zipfile.ZipFile(path) as jar:
        for name in jar.namelist():
            if name.endswith(".class") and "module-info" not in name and not name.startswith("META-INF/"):
                jar.extract(name, CLASSES)
    os.remove(path)


def patch_res(res):
    """Rewrites resources that the API 29 aapt cannot read."""
    for d in glob.glob(os.path.join(res, "*-v3[0-9]*")):
        shutil.rmtree(d)
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
            new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            new = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
        else:
            new = new.replace('"@id/', '"@+id/')
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(UNPACKED, name)
        fresh = not os.path.isdir(out)
        with zipfile.ZipFile(aar) as z:
            if fresh:
                for entry in z.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        extract_jar(z.read(entry))
                z.extractall(out, [n for n in z.namelist() if n.startswith("res/") or n in ("R.txt", "AndroidManifest.xml")])
        res = os.path.join(out, "res")
        if fresh and os.path.isdir(res):
            patch_res(res)
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        r_txt = os.path.join(out, "R.txt")
        manifest = os.path.join(out, "AndroidManifest.xml")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0 and os.path.exists(manifest):
            package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
            types = sorted({line.split()[1] for line in open(r_txt) if line.strip()})
            packages.append((package, types))

    os.makedirs(GEN, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(BASE, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-J", GEN, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)

    # The app's R keeps its fields final (switch on R.id compiles); its nested classes are opened
    # so that each library's R can extend them.
    r_path = os.path.join(GEN, *APP_PACKAGE.split("."), "R.java")
    text = open(r_path).read().replace("public static final class", "public static class")
    open(r_path, "w").write(text)
    app_types = set(re.findall(r"public static class (\w+)", text))
    for package, types in packages:
        if package == APP_PACKAGE:
            continue
        folder = os.path.join(GEN, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (t, APP_PACKAGE, t)
                       for t in types if t in app_types)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s/src/main/AndroidManifest.xml\n" % BASE)
        f.write("android_merged_assets=%s/src/main/assets\n" % BASE)
        f.write("android_resource_apk=%s/resources.ap_\n" % TARGET)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()
