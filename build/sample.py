#!/usr/bin/env python3
"""Builds the bundled sample edition from sample/ into target/assets/packages/<code>/<branch>/ (see sample/README.md)."""
import json, os, shutil, sqlite3, subprocess, sys, zipfile

root, out = sys.argv[1], sys.argv[2]
for code in sorted(os.listdir(root)):
    src = os.path.join(root, code)
    if not os.path.isdir(src):
        continue
    edition = json.load(open(os.path.join(src, 'branch-packages.json')))
    branch = edition['branches'][0]['githubBranch']
    dest = os.path.join(out, 'packages', code, branch.replace('/', '-'))
    os.makedirs(dest, exist_ok=True)
    shutil.copy(os.path.join(src, 'branch-packages.json'), dest)
    package = os.path.join(src, 'package')
    zip_name = edition['branches'][0]['packages'][0]['url'].rsplit('/', 1)[1]
    with zipfile.ZipFile(os.path.join(dest, zip_name), 'w', zipfile.ZIP_DEFLATED) as z:
        for folder, _, files in sorted(os.walk(package)):
            rel = os.path.relpath(folder, package)
            sql = sorted(f for f in files if f.endswith('.sql'))
            if sql:
                db = os.path.join(out, 'tmp-show.sqlite')
                if os.path.exists(db):
                    os.remove(db)
                con = sqlite3.connect(db)
                for f in sql:
                    con.executescript(open(os.path.join(folder, f), encoding='utf-8').read())
                con.commit()
                con.close()
                z.write(db, os.path.join(rel, 'show.sqlite'))
                os.remove(db)
            for f in sorted(files):
                if not f.endswith('.sql'):
                    z.write(os.path.join(folder, f), os.path.normpath(os.path.join(rel, f)))
        floorplan_src = os.path.join(src, 'floorplan-src')
        if os.path.isdir(floorplan_src):
            compiled = os.path.join(out, 'tmp-floorplans')
            shutil.rmtree(compiled, ignore_errors=True)
            compiler = os.path.join(os.path.dirname(__file__), '..', 'stubs', 'com', 'syrivel', 'standin', 'FloorPlanCompiler.java')
            subprocess.run(['java', '-Djava.awt.headless=true', compiler, floorplan_src,
                            os.path.join(compiled, 'floorplans'), os.path.join(compiled, 'map_font.bff')], check=True)
            for folder, _, files in sorted(os.walk(compiled)):
                for f in sorted(files):
                    z.write(os.path.join(folder, f), os.path.relpath(os.path.join(folder, f), compiled))
            shutil.rmtree(compiled)
