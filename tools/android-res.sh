#!/usr/bin/env bash
# Android part of the Maven build (generate-sources), run by exec-maven-plugin:
#  0. the staged compile: copy src/main/java to target/staged-java, less every path that
#     left-out.txt names (one path a line, relative to src/main/java, a reason after '#');
#  1. unpack each AAR that maven-dependency-plugin copied to target/aar-files/{main,test};
#     its classes.jar (+ libs/*.jar) go into target/classes (test AARs: target/test-classes),
#     which every compile and test class path already contains;
#  2. Debian's aapt2: compile the app's and every AAR's res/, link them against the
#     platform resource table into the resources apk that Robolectric loads, and write
#     R.java for the app package, for every AAR package whose code uses an R class and
#     for the other R packages that the code imports.
# Usage: android-res.sh <basedir> <builddir> <platform jar/apk for -I> <app manifest>
set -euo pipefail
base=$1 build=$2 platform=$3 manifest=$4
gen=$build/generated-sources/aapt flat=$build/aapt/flat staged=$build/staged-java
rm -rf "$gen" "$flat" "$build/aars" "$staged"
mkdir -p "$gen" "$flat" "$build/aars" "$build/classes" "$build/test-classes"

cp -rp "$base/src/main/java" "$staged"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$base/left-out.txt" | while read -r path; do
  [ -n "$path" ] && rm -f "$staged/$path"
done

# R packages the code imports besides the app's own
pkgs=(com.belbezo.xxbz com.dalritro.pipi.wallpaper.textlock)
pkgs+=(com.qq.e com.yao.guang com.yao.guang.adsource.baidusource com.yao.guang.adsource.csjsource)   # ads-sdk stand-ins
pkgs+=(dev.utils)   # core-a: AgreeDialog (and AvatarAct, PictureCarouselWidget) name app resources through dev.utils.R
overlays=()
for kind in main test; do
  out=$build/classes; [ $kind = test ] && out=$build/test-classes
  for aar in "$build/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d=$build/aars/$name
    unzip -q -o "$aar" -d "$d"
    jar=$d/classes.jar
    [ -e "$build/jetified/$name.jar" ] && jar=$build/jetified/$name.jar   # see the pom's jetify
    for j in "$jar" "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$out"
    done
    [ $kind = main ] || continue
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then         # its resources
      aapt2 compile --dir "$d/res" -o "$flat/$name.zip"
      overlays+=(-R "$flat/$name.zip")
    fi
    [ -s "$d/R.txt" ] &&                                       # its code uses an R class
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  done
done
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
overlays+=(-R "$flat/app.zip")                                 # last overlay wins: the app's

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link --auto-add-overlay -I "$platform" --manifest "$manifest" "${overlays[@]}" "${assets[@]}" \
  --java "$gen" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -o "$build/aapt/resources.ap_"
