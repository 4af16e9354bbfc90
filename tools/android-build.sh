#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): unpacks the AARs, links the resources
# with aapt2 against Debian's framework-res.apk, writes R for the app and every library package,
# compiles the .aidl stand-ins and writes Robolectric's test_config.properties.
# Usage: android-build.sh <build dir> <framework-res.apk>
set -euo pipefail
B=$1
FRAMEWORK=$2
P=$(cd "$(dirname "$0")/.." && pwd)
A=$B/android
GEN=$B/generated-sources/android
mkdir -p "$A/aar" "$A/flat" "$GEN" "$B/classes" "$B/test-classes/com/android/tools"

IFS=: read -r -a COMPILE <<< "$(cat "$A/aars-compile.txt")"
IFS=: read -r -a TEST <<< "$(cat "$A/aars-test.txt")"

# 1. Unpack each AAR; its classes go where javac and surefire find them.
unpack() { # <aar> <classes dir>
    local aar=$1 out=$2 d
    d=$A/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
    fi
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    for jar in "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    return 0
}
for aar in "${COMPILE[@]}"; do [ -n "$aar" ] && unpack "$aar" "$B/classes"; done
for aar in "${TEST[@]}"; do
    [ -n "$aar" ] || continue
    case ":$(cat "$A/aars-compile.txt"):" in *":$aar:"*) continue ;; esac
    unpack "$aar" "$B/test-classes"
done

# 2. expandablerecyclerview 2.1.1 is built on android.support: rewrite it to AndroidX names.
java -cp "$(cat "$A/asm.txt")" "$P/tools/Jetify.java" "$B/classes/com/bignerdranch"

# 3. Compile and link the resources: libraries in reverse Maven order, the app's own last.
RES=()
for (( i=${#COMPILE[@]}-1; i>=0; i-- )); do
    aar=${COMPILE[$i]}
    [ -n "$aar" ] || continue
    d=$A/aar/$(basename "$aar" .aar)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        flat=$A/flat/$(basename "$aar" .aar).zip
        [ -f "$flat" ] || aapt2 compile --dir "$d/res" -o "$flat"
        RES+=(-R "$flat")
    fi
done
rm -f "$A/flat/app.zip"
aapt2 compile --dir "$P/src/main/res" -o "$A/flat/app.zip"
RES+=(-R "$A/flat/app.zip")
ASSETS=()
[ -d "$P/src/main/assets" ] && ASSETS=(-A "$P/src/main/assets")
rm -rf "$GEN/ua"
aapt2 link -I "$FRAMEWORK" --manifest "$P/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${RES[@]}" "${ASSETS[@]}" --java "$GEN" --output-text-symbols "$A/R.txt" -o "$A/app.apk"

# 4. An R class for each library package, holding its own symbols with the linked ids.
for aar in "${COMPILE[@]}"; do
    [ -n "$aar" ] || continue
    d=$A/aar/$(basename "$aar" .aar)
    [ -s "$d/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    cat "$d/R.txt" >> "$A/lib-$pkg.txt.tmp"
done
for f in "$A"/lib-*.txt.tmp; do
    [ -f "$f" ] || continue
    pkg=$(basename "$f" .txt.tmp); pkg=${pkg#lib-}
    dir=$GEN/$(echo "$pkg" | tr . /)
    mkdir -p "$dir"
    awk -v pkg="$pkg" '
        NR == FNR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; next }
        {
            key = $2 " " $3
            if ((key in val) && !(key in seen)) {
                seen[key] = 1
                if (!($2 in body)) order[++n] = $2
                body[$2] = body[$2] "        public static final " $1 " " $3 " = " val[key] ";\n"
            }
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (i = 1; i <= n; i++) print "    public static final class " order[i] " {\n" body[order[i]] "    }"
            print "}"
        }' "$A/R.txt" "$f" > "$dir/R.java"
    rm -f "$f"
done

# 5. The .aidl stand-ins.
grep -rl "^interface" "$P/stubs/aidl" 2>/dev/null | while read -r f; do
    aidl --lang=java -I "$P/stubs/aidl" -o "$GEN" "$f"
done

# 6. Where Robolectric finds the linked resources, manifest and assets.
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$A/app.apk
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_custom_package=ua.selvevel.ringtone.manager
PROPS
