#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar, puts its classes in target/classes,
# and lets aapt build R (for the app and every library) and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p "$t/classes" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
