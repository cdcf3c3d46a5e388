#!/usr/bin/env bash
# Unzips the AARs' classes into target/classes (test AARs into target/test-classes) and has
# Debian's aapt make R (app package plus every library package whose code reads its own R) and
# target/resources.ap_ from src/main/res and the AARs' res.
set -e
base=$1; t=$base/target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"
res=(); pkgs=()
for kind in main test; do
  for a in "$t/aars/$kind"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); d=$t/aar/$n
    if [ "$kind" = test ] && [ -e "$t/aars/main/$n.aar" ]; then continue; fi
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -qo "$a" -d "$d"
      out=$t/classes; [ "$kind" = test ] && out=$t/test-classes
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    [ "$kind" = main ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      pkgs+=("$p")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
tmp=$t/r-tmp; rm -rf "$tmp"; mkdir -p "$tmp"
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
  -J "$tmp" --extra-packages "$extra" -F "$t/resources.ap_"
# copy only changed files so javac does not recompile every build
(cd "$tmp" && find . -name '*.java') | while read -r f; do
  cmp -s "$tmp/$f" "$t/generated-sources/r/$f" || { mkdir -p "$(dirname "$t/generated-sources/r/$f")"; cp "$tmp/$f" "$t/generated-sources/r/$f"; }
done
