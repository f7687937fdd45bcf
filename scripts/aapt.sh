#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied to target/aar: their classes go to
# target/classes (the compile and test classpath), their res/ with ours through aapt, which writes
# R for this app and for each library package, and the resource apk that Robolectric reads.
# Robolectric's own AARs (target/test-aar) only give their classes to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$out"/aar/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out/classes" && jar xf "../aar/$(basename "$dir")/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$out/classes/META-INF"
mkdir -p "$out/test-classes"
for aar in "$out"/test-aar/*.aar; do
    (cd "$out/test-classes" && jar xf "../test-aar/$(basename "$aar")" classes.jar && jar xf classes.jar && rm classes.jar)
done
rm -rf "$out/test-classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
