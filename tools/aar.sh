#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks each AAR that copy-dependencies put in target/aar
# (classes.jar onto the class path in target/classes, res/ for aapt), then has Debian's aapt make R for the
# app, its module packages and every AAR with resources, and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-res"
pkgs="com.dradera.mobile.core:com.dradera.mobile.share"
res_args=(-S src/main/res)
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    out="$T/aar-res/$name"
    if [ ! -f "$out/.done" ]; then
        rm -rf "$out"; mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$T/classes"
        for j in "$out"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
        touch "$out/.done"
    fi
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        res_args+=(-S "$out/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
        pkgs="$pkgs:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
