#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied, makes every R class with
# Debian's aapt, and links the sources that are not listed in excluded-sources.txt.
set -euo pipefail
base="$1"; target="$2"; extra_list="${3:-}"
aars="$target/aars"; unpacked="$target/aar-unpacked"; classes="$target/classes"
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r"

# The R classes that the app's code names; all come from the one resource set.
app_packages="com.bralefen com.bralefen.baseui com.bralefen.basecomponent com.bralefen.home com.bralefen.feeds
com.bralefen.staggeredfeed com.bralefen.fansgroup com.bralefen.knightgroup com.bralefen.videoaudio
com.bralefen.userhelper com.bralefen.hot.tangram com.bralefen.dynamicpublish com.qihoo.qchat com.qihoo.qchatkit com.qihoo.login
com.rallavel.lib.tabindiactorlib"

res_args=(); extra=()
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # This aapt rejects <id name="x"/> in values files.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
for p in $app_packages; do extra+=("$p"); done
joined=$(IFS=:; echo "${extra[*]}")

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" --extra-packages "$joined" --custom-package com.kailin.yohoo \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Sources: every file under src/main/java but those that excluded-sources.txt lists.
inc="$target/src-included"; rm -rf "$inc"; mkdir -p "$inc"
excluded=$(grep -v '^\s*#' "$base/excluded-sources.txt" 2>/dev/null | sed '/^\s*$/d' | sort -u || true)
# A developer may build with more files than the list lets in: -DextraSources=<file of paths>.
if [ -n "$extra_list" ] && [ -f "$extra_list" ]; then
  excluded=$(comm -23 <(echo "$excluded") <(sed "/^\s*$/d" "$extra_list" | sort -u))
fi
(cd "$base" && find src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | sort) \
  | comm -23 - <(echo "$excluded") | while read -r f; do
    rel="${f#src/main/java/}"; mkdir -p "$inc/$(dirname "$rel")"; ln -s "$base/$f" "$inc/$rel"
  done
