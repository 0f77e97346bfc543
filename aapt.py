"""Build step run by Maven: puts the classes of the AARs in target/aar into target/classes, makes R
with aapt from the app's and the AARs' resources, and tells Robolectric where the app's binary
resources are."""
import glob, io, os, subprocess, zipfile

base = os.path.abspath(os.path.dirname(__file__))
target = os.path.join(base, "target")
res_dirs = []
for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if "classes.jar" in names:
            zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))).extractall(os.path.join(target, "classes"))
        res = os.path.join(target, "aar-res", os.path.basename(aar)[:-4])
        z.extractall(res, [n for n in names if n.startswith("res/")])
        if os.path.isdir(os.path.join(res, "res")):
            res_dirs += ["-S", os.path.join(res, "res")]

os.makedirs(os.path.join(target, "generated-sources", "r"), exist_ok=True)
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
                "-S", os.path.join(base, "src", "main", "res")] + res_dirs +
               ["-A", os.path.join(base, "src", "main", "assets"),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk, "-J", os.path.join(target, "generated-sources", "r"),
                "--custom-package", "com.torsarel.subject", "--extra-packages",
                "android.support.compat:android.support.coordinatorlayout:android.support.mediacompat"],
               check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.torsarel.subject\n"
            % (manifest, apk))
