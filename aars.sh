#!/usr/bin/env bash
# Run by the Maven build (pom.xml) from the project's root, after it has listed the AARs in
# target/aars.txt: unpacks each AAR's classes onto the class path (target/classes) and links the
# app's resources with theirs into the R classes (target/r) and target/resources.ap_.
set -e
cd target
rm -rf aar r
mkdir -p aar r classes
res=(-S ../src/main/res)
for f in $(tr : ' ' < aars.txt); do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" classes.jar 'res/*' -d "$d" || [ $? = 11 ]
  unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_ --extra-packages \
androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.coordinatorlayout:\
androidx.recyclerview:androidx.transition:androidx.viewpager2:androidx.browser:\
com.google.android.material:com.google.android.gms.ads:com.google.android.gms.ads.impl:\
com.google.android.gms.common
