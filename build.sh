#!/usr/bin/env bash
# Builds and tests: `bash build.sh`; runs an example: `bash build.sh -Dtest=ClipboardExample`.
# Maven puts no AAR on a class path, so this first copies the AARs that pom.xml names, unpacks
# their classes, makes the R classes and the linked resources with aapt, and packs all of it
# (with Robolectric's test_config.properties) into .libs/android-libs.jar before Maven's run.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
libs=$top/.libs
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$libs"
mkdir -p "$libs/aar" "$libs/classes/com/android/tools" "$libs/gen"
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy-dependencies \
    -DincludeTypes=aar -DoutputDirectory="$libs/aar" -Dmdep.stripVersion=true
res=()
for aar in "$libs"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$libs/aar/$name"
    [ -f "$libs/aar/$name/classes.jar" ] && unzip -q -o "$libs/aar/$name/classes.jar" -d "$libs/classes" -x 'META-INF/*'
done
# The libraries whose R classes RecyclerView reads at run time
for name in recyclerview core customview-poolingcontainer; do res+=(-S "$libs/aar/$name/res"); done
aapt package -f -m --auto-add-overlay -J "$libs/gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages androidx.recyclerview:androidx.core:androidx.customview.poolingcontainer \
    -I "$framework" -F "$libs/resources.ap_"
javac -nowarn -d "$libs/classes" $(find "$libs/gen" -name R.java)
cat > "$libs/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$libs/resources.ap_
android_custom_package=app.webshell
PROPS
(cd "$libs/classes" && jar cf "$libs/android-libs.jar" .)
mvn -B test "$@"
