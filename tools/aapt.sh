#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go into
# target/classes, their res/ dirs go to Debian's aapt, which makes R for the app
# and every library package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
G=$T/generated-sources/r
rm -rf $T/aar-x $G
mkdir -p $T/aar-x $T/classes $G
res=()
pkgs=()
for a in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $G -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
