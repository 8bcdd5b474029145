#!/bin/sh
# Unpacks the AAR dependencies and compiles all resources with aapt into R classes and a resource apk.
set -e
T=${1:-target}; rm -rf $T/aarx $T/generated-sources/r; mkdir -p $T/aarx $T/generated-sources/r $T/classes
S=""; P=":com.nortevex.lib:com.nortevex.ble"
for a in $T/aar/*.aar; do
  d=$T/aarx/$(basename $a .aar); mkdir -p $d
  unzip -qo -d $d $a 'res/*' AndroidManifest.xml classes.jar 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo -d $T/classes $d/classes.jar -x 'META-INF/*'
  # The support library's resources clash with AndroidX's; ARouter needs its classes alone.
  case $a in *support-compat*) rm -rf $d/res; continue;; esac
  if [ -d $d/res ]; then
    find $d/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages "${P#:}"
