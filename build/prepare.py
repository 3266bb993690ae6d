#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (no Android plugin here).

Unpacks the AARs that maven-dependency-plugin copied: their classes go to target/classes
(test-only AARs to target/test-classes), their res/ folders and manifest packages go to aapt.
Makes the asset databases from the readable SQL in src/main/sql, then runs Debian's aapt to
generate R (target/generated-sources/r) and the resource table (target/resources.ap_).
Also writes target/hosts (the hosts the code calls -> this machine) and, with keytool, the
stand-in server's certificate (target/standin.p12) and a trust store holding it (target/truststore.p12).
"""
import os
import re
import shutil
import socket
import sqlite3
import subprocess
import sys
import zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(z.open(name)) as jar:
                    for entry in jar.namelist():
                        if entry.endswith(".class"):
                            jar.extract(entry, dest)


def unpack_res(aar, dest):
    """Returns (res folder or None, manifest package)."""
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        for n in res:
            z.extract(n, dest)
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    return (os.path.join(dest, "res") if res else None), package


def make_databases(assets):
    sql_dir = os.path.join(base, "src", "main", "sql")
    for name in sorted(os.listdir(sql_dir)) if os.path.isdir(sql_dir) else []:
        if name.endswith(".sql"):
            db = os.path.join(assets, name[:-4])
            if os.path.exists(db):
                os.remove(db)
            con = sqlite3.connect(db)
            with open(os.path.join(sql_dir, name), encoding="utf-8") as f:
                con.executescript(f.read())
            con.commit()
            con.close()


# Hosts the code calls (the .example ones are read from the code) and the https ones among them.
HOSTS = ["api.indianrails.in", "api.confirmtkt.com", "enquiry.indianrail.gov.in", "www.indianrail.gov.in",
         "runningstatus.in"]
HTTPS_HOSTS = ["api.confirmtkt.com", "enquiry.indianrail.gov.in"]
STORE_PASS = "standin"


def stand_in_setting():
    hosts = list(HOSTS)
    for root in ("src/main/java", "stubs"):
        for folder, _, files in os.walk(os.path.join(base, root)):
            for name in files:
                if name.endswith(".java"):
                    with open(os.path.join(folder, name), encoding="utf-8") as f:
                        for host in re.findall(r"https?://([a-z0-9.-]+\.example)\b", f.read()):
                            if host not in hosts:
                                hosts.append(host)
    loopback = socket.gethostbyname("localhost")
    with open(os.path.join(target, "hosts"), "w") as f:
        f.write("%s localhost %s\n" % (loopback, socket.gethostname()))
        f.write("".join("%s %s\n" % (loopback, h) for h in hosts))
    keystore, truststore = os.path.join(target, "standin.p12"), os.path.join(target, "truststore.p12")
    if not (os.path.exists(keystore) and os.path.exists(truststore)):
        for f in (keystore, truststore):
            os.path.exists(f) and os.remove(f)
        cert = os.path.join(target, "standin.cer")
        store = ["-storetype", "PKCS12", "-storepass", STORE_PASS]
        subprocess.check_call(["keytool", "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                               "-validity", "3650", "-dname", "CN=" + HTTPS_HOSTS[0],
                               "-ext", "SAN=" + ",".join("dns:" + h for h in HTTPS_HOSTS),
                               "-keystore", keystore, "-keypass", STORE_PASS] + store, stdout=subprocess.DEVNULL)
        subprocess.check_call(["keytool", "-exportcert", "-alias", "standin", "-keystore", keystore,
                               "-file", cert] + store, stdout=subprocess.DEVNULL)
        subprocess.check_call(["keytool", "-importcert", "-noprompt", "-alias", "standin", "-file", cert,
                               "-keystore", truststore] + store, stdout=subprocess.DEVNULL)


def main():
    main_aars = os.path.join(target, "aar")
    test_aars = os.path.join(target, "aar-test")
    unpacked = os.path.join(target, "aar-unpacked")
    shutil.rmtree(unpacked, ignore_errors=True)
    res_dirs, packages = [], []
    main_names = set(os.listdir(main_aars)) if os.path.isdir(main_aars) else set()
    for name in sorted(main_names):
        aar = os.path.join(main_aars, name)
        unpack_classes(aar, os.path.join(target, "classes"))
        res, package = unpack_res(aar, os.path.join(unpacked, name[:-4]))
        if res:
            res_dirs.append(res)
        if package not in packages:
            packages.append(package)
    for name in sorted(os.listdir(test_aars)) if os.path.isdir(test_aars) else []:
        if name not in main_names:
            unpack_classes(os.path.join(test_aars, name), os.path.join(target, "test-classes"))

    assets = os.path.join(target, "merged-assets")
    shutil.rmtree(assets, ignore_errors=True)
    src_assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(src_assets):
        shutil.copytree(src_assets, assets)
    else:
        os.makedirs(assets)
    make_databases(assets)
    stand_in_setting()

    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages), "-A", assets, "-I", FRAMEWORK,
            "-F", os.path.join(target, "resources.ap_")]
    sys.exit(subprocess.call(cmd))


if __name__ == "__main__":
    main()
