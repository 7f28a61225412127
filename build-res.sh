#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in target/,
# puts their classes on the class path and makes R and the resource apk with Debian's aapt.
set -e
T=target
mkdir -p $T/aar $T/gen $T/classes $T/test-classes
pkgs= res=
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] && res="$res -S $d/res"
done
for a in $T/test-aars/*.aar; do
  [ -f $T/aars/$(basename $a) ] && continue
  unzip -qo $a classes.jar -d $T/aar/test && unzip -qo $T/aar/test/classes.jar -d $T/test-classes
done
# aapt 10 rejects <id name=..>, format= on android: attrs in styleables, and forward @id/ in layouts.
find $T/aar -path '*/res/values*' -name '*.xml' | xargs sed -i -E \
  -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' \
  -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g'
find $T/aar -path '*/res/layout*' -name '*.xml' | xargs sed -i 's/"@id\//"@+id\//g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/gen -F $T/app.ap_ --extra-packages ${pkgs#:}
