#!/usr/bin/env python3
"""Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied into target/aar and
target/aar-test, puts their classes on the class path (target/classes, or target/test-classes for
test-only AARs), and runs aapt once over the app's, the stand-ins' and every AAR's resources so that each
R package gets the same ids."""
import glob, os, re, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OWN_PACKAGES = ["com.dalvotix.commonsdk", "com.app.yinmeiprint"]


def unpack(aar, classes_dir):
    name = os.path.splitext(os.path.basename(aar))[0]
    out = os.path.join(target, "aar-unpacked", name)
    os.makedirs(out, exist_ok=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.startswith("META-INF/"):
                        z.extract(entry, classes_dir)
    package = None
    manifest = os.path.join(out, "AndroidManifest.xml")
    if os.path.exists(manifest):
        m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
        package = m.group(1) if m else None
    res = os.path.join(out, "res")
    return (res if os.path.isdir(res) and os.listdir(res) else None), package


def main():
    main_aars = sorted(glob.glob(os.path.join(target, "aar", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(target, "aar-test", "*.aar")))
                 if os.path.basename(a) not in main_names]
    res_dirs, packages = [], []
    for aar in main_aars:
        res, package = unpack(aar, os.path.join(target, "classes"))
        if res and package:
            res_dirs.append(res)
            packages.append(package)
    for aar in test_aars:
        unpack(aar, os.path.join(target, "test-classes"))
    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(root, "src", "main", "res")]
    stub_res = os.path.join(root, "stubs", "res")
    if os.path.isdir(stub_res):
        cmd += ["-S", stub_res]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages + OWN_PACKAGES),
            "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)


if __name__ == "__main__":
    sys.exit(main())
